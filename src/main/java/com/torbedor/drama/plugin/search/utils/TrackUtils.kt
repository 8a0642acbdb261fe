/*
 * Builds analytics events for the search screens and sends them through viewTrack. Each public
 * method creates a fresh JSONObject and fills in its position and, where given, the search terms
 * with putIfAbsent. It then adds the plugin name and version through putSearchPublicParam and
 * reports the object under one of the event-name constants. trackPage is read only for logging.
 */
package com.torbedor.drama.plugin.search.utils

import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject

/**
 * Page name and type that most event methods pass to putSearchPublicParam.
 */
const val VALUE_PAGE_SEARCH = "搜索页"

const val VALUE_PAGE_TYPE_SEARCH = "search"

/**
 * Keys for the plugin name and version attached to every event.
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
     * Logs the page name and type from trackPage, then adds the plugin name and the fixed version
     * "1".
     */
    private fun putSearchPublicParam(
        jsonObject: JSONObject,
        pageType: String,
        pageName: String
    ) {
        Utils.log("pageName: ${trackPage.pageName}   pageType: ${trackPage.pageType} ")
        putIfAbsent(
            jsonObject,
            KEY_PLUGIN_NAME,
            "pluginwebdiff_tv_search"
        )
        putIfAbsent(
            jsonObject,
            KEY_PLUGIN_VER,
            "1"
        )
    }

    //清除搜索历史
    fun clearSearchHistory() {
        // Clearing history is reported as click_search_content with position "delete" and no
        // search terms.
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "delete"
        )
        putSearchPublicParam(
            jsonobject,
            VALUE_PAGE_TYPE_SEARCH,
            VALUE_PAGE_SEARCH
        )
        viewTrack.doTrackEvent(EVENT_CLICK_SEARCH_CONTENT, jsonobject)
    }

    fun clickSearchDiscoveryItem(keyword: String) {
        // A discovery-item click uses click_search_content with position "searchfind" plus the
        // keyword.
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "searchfind"
        )
        putIfAbsent(
            jsonobject,
            KEY_SEARCH_TERMS,
            keyword
        )
        putSearchPublicParam(
            jsonobject,
            VALUE_PAGE_TYPE_SEARCH,
            VALUE_PAGE_SEARCH
        )
        viewTrack.doTrackEvent(EVENT_CLICK_SEARCH_CONTENT, jsonobject)
    }

    //点击搜索历史内容
    fun clickSearchHistory(keyword: String) {
        // A history click differs from a discovery click only in the position value
        // "searchhistory".
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "searchhistory"
        )
        putIfAbsent(
            jsonobject,
            KEY_SEARCH_TERMS,
            keyword
        )

        putSearchPublicParam(
            jsonobject,
            VALUE_PAGE_TYPE_SEARCH,
            VALUE_PAGE_SEARCH
        )
        viewTrack.doTrackEvent(EVENT_CLICK_SEARCH_CONTENT, jsonobject)
    }

    //点击搜索结果响应事件
    fun clickSearchResultItem(keyword: String) {
        // Result clicks use position "yingshiju", the result page type and name, and their own
        // event click_searchresult_content.
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "yingshiju"
        )
        putIfAbsent(
            jsonobject,
            KEY_SEARCH_TERMS,
            keyword
        )
        putSearchPublicParam(
            jsonobject,
            "searchresult",
            "搜索结果页"
        )
        viewTrack.doTrackEvent(EVENT_CLICK_SEARCHRESULT_CONTENT, jsonobject)
    }


    //点击联想结果响应事件
    fun clickSearchSuggestItem(keyword: String) {
        // Suggestion clicks use position "suggest", the suggest page type and name, and
        // click_searchsuggest_content.
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "suggest"
        )
        putIfAbsent(
            jsonobject,
            KEY_SEARCH_TERMS,
            keyword
        )
        putSearchPublicParam(
            jsonobject,
            "searchsuggest",
            "搜索联想页"
        )
        viewTrack.doTrackEvent(EVENT_CLICK_SEARCHSUGGEST_CONTENT, jsonobject)
    }

    //进入搜索页面
    fun enterSearchPage() {
        // Entering the page sends only the shared plugin fields, with no position or search terms.
        val jsonobject = JSONObject()
        putSearchPublicParam(
            jsonobject,
            VALUE_PAGE_TYPE_SEARCH,
            VALUE_PAGE_SEARCH
        )
        viewTrack.doTrackEvent(EVENT_ENTER_SEARCH_PAGE, jsonobject)
    }

    //进入联想结果页
    fun enterSearchSuggestPage(keyword: String) {
        // Suggestion exposure is sent as get_searchsuggest_content with position "suggest", the
        // same value a suggestion click uses.
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_SEARCH_TERMS,
            keyword
        )
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "suggest"
        )
        putSearchPublicParam(
            jsonobject,
            VALUE_PAGE_TYPE_SEARCH,
            "搜索结果页"
        )
        viewTrack.doTrackEvent(EVENT_SEARCHSUGGEST_CONTENT, jsonobject)
    }

    //进入搜索结果页
    fun enterSearchResultPage(keyword: String) {
        // Result exposure uses the same "yingshiju" position as clickSearchResultItem, under
        // get_searchresult_content.
        val jsonobject = JSONObject()
        putIfAbsent(
            jsonobject,
            KEY_SEARCH_TERMS,
            keyword
        )
        putIfAbsent(
            jsonobject,
            KEY_POSITION,
            "yingshiju"
        )
        putSearchPublicParam(
            jsonobject,
            VALUE_PAGE_TYPE_SEARCH,
            "搜索结果页"
        )
        viewTrack.doTrackEvent(EVENT_GET_SEARCHRESULT_CONTENT, jsonobject)
    }
}
