package com.torbedor.drama.plugin.search.utils

import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject

/**
 * Value of the "page" parameter that SearchDefaultContentView adds to its track events;
 * VALUE_PAGE_TYPE_SEARCH fills "page_type".
 */
const val VALUE_PAGE_SEARCH = "搜索页"

const val VALUE_PAGE_TYPE_SEARCH = "search"

/**
 * Parameter keys for the plugin name and version.
 */
const val KEY_PLUGIN_NAME = "plugin_name"

const val KEY_PLUGIN_VER = "plugin_ver"

/**
 * 进入搜索页 "enter_search_page"
 */
const val EVENT_ENTER_SEARCH_PAGE = "enter_search_page"
/**
 * 搜索发现推荐与回显区内容曝光 "get_searchsuggest_content"
 */
const val EVENT_SEARCHSUGGEST_CONTENT = "get_searchsuggest_content"

/**
 * 搜索发现推荐与回显区内容点击 "click_searchsuggest_content"
 */
const val EVENT_CLICK_SEARCHSUGGEST_CONTENT = "click_searchsuggest_content"

/**
 * 搜索结果页内容曝光 "get_searchresult_content"
 */
const val EVENT_GET_SEARCHRESULT_CONTENT = "get_searchresult_content"

/**
 * 搜索结果页内容点击 "click_searchresult_content"
 */
const val EVENT_CLICK_SEARCHRESULT_CONTENT = "click_searchresult_content"

/**
 * 搜索内容点击 "click_search_content"
 */
const val EVENT_CLICK_SEARCH_CONTENT = "click_search_content"

/**
 * 搜索词
 */
const val KEY_SEARCH_TERMS = "search_terms"

/**
 * 位置
 */
const val KEY_POSITION = "position"

/**
 * @Description: 埋点工具类
 */
class TrackUtils(
    @JvmField var trackPage: ITrackPage,
    @JvmField var viewTrack: ITrackable
) {

    /**
     * Every event gets the plugin name and version here. The log line prints the page values held
     * by trackPage.
     */
    private fun putSearchPublicParam(
        jsonObject: JSONObject,
        pageType: String,
        pageName: String
    ) {
        Utils.log("pageName: ${trackPage.pageName}   pageType: ${trackPage.pageType} ")
        putIfAbsent(
            jsonObject,
            "plugin_name",
            "pluginwebdiff_tv_search"
        )
        putIfAbsent(
            jsonObject,
            "plugin_ver",
            "1"
        )
    }

    //清除搜索历史
    fun clearSearchHistory() {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "position",
            "delete"
        )
        val pageType = "search"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索页"
        )
        // Search-page clicks share this event name and differ only by position: delete, searchfind
        // or searchhistory.
        viewTrack.doTrackEvent("click_search_content", jsonobject)
    }

    fun clickSearchDiscoveryItem(keyword: String) {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "position",
            "searchfind"
        )
        putIfAbsent(
            jsonobject,
            "search_terms",
            keyword
        )
        val pageType = "search"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索页"
        )
        viewTrack.doTrackEvent("click_search_content", jsonobject)
    }

    //点击搜索历史内容
    fun clickSearchHistory(keyword: String) {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "position",
            "searchhistory"
        )
        putIfAbsent(
            jsonobject,
            "search_terms",
            keyword
        )

        val pageType = "search"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索页"
        )
        viewTrack.doTrackEvent("click_search_content", jsonobject)
    }

    //点击搜索结果响应事件
    fun clickSearchResultItem(keyword: String) {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "position",
            "yingshiju"
        )
        putIfAbsent(
            jsonobject,
            "search_terms",
            keyword
        )
        val pageType = "searchresult"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索结果页"
        )
        // Result clicks use their own event name and the position yingshiju, the same position
        // used when entering the result page.
        viewTrack.doTrackEvent("click_searchresult_content", jsonobject)
    }


    //点击联想结果响应事件
    fun clickSearchSuggestItem(keyword: String) {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "position",
            "suggest"
        )
        putIfAbsent(
            jsonobject,
            "search_terms",
            keyword
        )
        val pageType = "searchsuggest"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索联想页"
        )
        // Suggest clicks use their own event name and the position suggest, the same position used
        // when entering the suggest page.
        viewTrack.doTrackEvent("click_searchsuggest_content", jsonobject)
    }

    //进入搜索页面
    fun enterSearchPage() {
        val jsonobject = JSONObject()
        val pageType = "search"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索页"
        )
        // This event carries only the plugin fields, with no position or search terms.
        viewTrack.doTrackEvent("enter_search_page", jsonobject)
    }

    //进入联想结果页
    fun enterSearchSuggestPage(keyword: String) {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "search_terms",
            keyword
        )
        putIfAbsent(
            jsonobject,
            "position",
            "suggest"
        )
        val pageType = "search"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索结果页"
        )
        // Sent as get_searchsuggest_content with page name 搜索结果页, even though the keyword comes
        // from the suggest flow.
        viewTrack.doTrackEvent("get_searchsuggest_content", jsonobject)
    }

    //进入搜索结果页
    fun enterSearchResultPage(keyword: String) {
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            "search_terms",
            keyword
        )
        putIfAbsent(
            jsonobject,
            "position",
            "yingshiju"
        )
        val pageType = "search"
        putSearchPublicParam(
            jsonobject,
            pageType,
            "搜索结果页"
        )
        // Sent as get_searchresult_content. It shares the search terms and position fields with
        // the result click.
        viewTrack.doTrackEvent("get_searchresult_content", jsonobject)
    }
}
