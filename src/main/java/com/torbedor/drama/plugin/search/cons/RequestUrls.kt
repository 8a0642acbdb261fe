/*
 * Holds the search endpoint URLs for index, suggestions and results, each built from the host path
 * once, when the object is first used.
 */
package com.torbedor.drama.plugin.search.cons

import com.torbedor.app.net.api.http

object RequestUrls {

    private var BASE_URL = http().getHostPath()

    /**
     * 首页
     */
    var SEARCH_INDEX = "$BASE_URL/tv/client/search/index"

    /**
     * 搜索联想词
     */
    var SEARCH_SUGGESTION = "$BASE_URL/tv/client/search/suggestion"

    /**
     * 搜索结果数据
     */
    var SEARCH_RESULT = "$BASE_URL/tv/client/search/result"
}
