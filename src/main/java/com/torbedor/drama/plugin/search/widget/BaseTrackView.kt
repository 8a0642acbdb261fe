/*
 * Abstract base for plain views that act as their own tracking page. Its track is a PageTrack that
 * receives this view twice. The callback stamps page and page_type onto event params, reading them
 * from getPageName and getPageType, which return null unless a subclass overrides them.
 */
package com.torbedor.drama.plugin.search.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject

abstract class BaseTrackView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ITrackPage {

    var mActivity: Activity? = null

    /**
     * Throws NullPointerException if mActivity was never assigned.
     */
    open fun requireActivity(): Activity {
        return mActivity!!
    }

    var track: ViewTrack = PageTrack(this, this) { trackable: ITrackable, event: String, params: JSONObject? ->
        if (params != null) {
            params.putIfAbsent("page", pageName)
        }
        if (params != null) {
            params.putIfAbsent("page_type", pageType)
        }
        true
    }

    override fun getPageType(): String? {
        return null
    }

    override fun getPageName(): String? {
        return null
    }
}
