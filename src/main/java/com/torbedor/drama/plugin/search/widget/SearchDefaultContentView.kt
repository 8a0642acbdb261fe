/*
 * Frame container for the search default content that acts as its own tracking page, named by
 * VALUE_PAGE_SEARCH and VALUE_PAGE_TYPE_SEARCH. Its track passes this view twice to PageTrack and
 * routes each event to onTrackEvent. onTrackEvent adds page and page_type to non-null params.
 */
package com.torbedor.drama.plugin.search.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.drama.plugin.search.utils.VALUE_PAGE_SEARCH
import com.torbedor.drama.plugin.search.utils.VALUE_PAGE_TYPE_SEARCH
import org.json.JSONObject

class SearchDefaultContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ITrackPage {

    override fun getPageName(): String {
        return VALUE_PAGE_SEARCH
    }

    override fun getPageType(): String {
        return VALUE_PAGE_TYPE_SEARCH
    }

    var mActivity: Activity? = null

    /**
     * The owner must assign mActivity before calling, or this throws NullPointerException.
     */
    fun requireActivity(): Activity {
        return mActivity!!
    }

    fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Null params are skipped, and true is still returned.
        if (params != null) {
            params.putIfAbsent("page", pageName)
        }
        if (params != null) {
            params.putIfAbsent("page_type", pageType)
        }
        return true
    }

    val track: ViewTrack = PageTrack(
        this,
        this,
        this@SearchDefaultContentView::onTrackEvent
    )
}
