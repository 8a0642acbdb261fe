/*
 * LinearLayout for search suggestions that acts as its own tracking page, with the same fixed page
 * name and type as SearchSuggestionRecyclerView. Its track passes this view twice to PageTrack
 * with onTrackEvent as the callback. The callback stamps page and page_type onto each non-null
 * params object.
 */
package com.torbedor.drama.plugin.search.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject

class SearchSuggestionView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), ITrackPage {

    override fun getPageName(): String {
        return "搜索联想页"
    }

    override fun getPageType(): String {
        return "searchsuggest"
    }

    var mActivity: Activity? = null

    /**
     * No setter exists here, so the owner must assign mActivity before calling, or this throws.
     */
    fun requireActivity(): Activity {
        return mActivity!!
    }

    /**
     * Returns true even when params is null and nothing is added.
     */
    fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        if (params != null) {
            params.putIfAbsent("page", pageName)
        }
        if (params != null) {
            params.putIfAbsent("page_type", pageType)
        }
        return true
    }

    val track: ViewTrack = PageTrack(
        this, this,
        this::onTrackEvent
    )
}
