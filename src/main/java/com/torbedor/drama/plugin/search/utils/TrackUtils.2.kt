package com.torbedor.drama.plugin.search.utils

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
