package com.torbedor.drama.plugin.search

//搜索结果列表数据
data class SearchResultData(
    val search_list: List<ResultItemData>?,
    var is_net_normal: Boolean = true
)
