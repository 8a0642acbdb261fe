// Stand-in for the host's plug-in Fragment base: gives the fragment its tracker, which adds the
// fragment's page name and type to each event when the fragment is an ITrackPage.
package com.torbedor.modulep.base

import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase

open class PluginFragment : FragmentBase() {

    val mViewTrack: IViewTrack = ViewTrack { _, _, params ->
        val page = this as? ITrackPage
        if (page != null && params != null) {
            params.putIfAbsent("page", page.pageName)
            params.putIfAbsent("page_type", page.pageType)
        }
        true
    }
}
