package com.torbedor.drama.plugin.search

//搜索热词返回信息
data class SearchHotWordData(
    var keywords: List<HotWordItemData>
)
