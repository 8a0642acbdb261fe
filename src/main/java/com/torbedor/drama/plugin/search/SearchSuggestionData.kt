package com.torbedor.drama.plugin.search

//搜索框下方联想
data class SearchSuggestionData(
    val suggestion_list: List<SuggestionItemData>
)
