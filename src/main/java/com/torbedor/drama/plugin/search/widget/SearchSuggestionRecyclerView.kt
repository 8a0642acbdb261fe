/*
 * RecyclerView for search suggestions that reports itself as a tracking page, with page name and
 * type strings equal to SearchSuggestionView's.
 */
package com.torbedor.drama.plugin.search.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.track.ITrackPage

class SearchSuggestionRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), ITrackPage {

    override fun getPageName(): String {
        return "搜索联想页"
    }

    override fun getPageType(): String {
        return "searchsuggest"
    }

    var mActivity: Activity? = null

    /**
     * Throws unless setActivity or a direct assignment to mActivity ran first.
     */
    fun requireActivity(): Activity {
        return mActivity!!
    }

    fun setActivity(activity: Activity) {
        this.mActivity = activity
    }

}
