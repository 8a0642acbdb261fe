/*
 * Holds one search result entry. It carries string ids, covers and metadata, a numeric work state
 * and its HighlightData.
 */
package com.torbedor.drama.plugin.search

data class ResultItemData(
    val id: String,
    val name: String,
    val cover: String,
    val cover_url: String,
    val hor_cover: String,
    val release_year: String,
    val country: String,
    val actor: String,
    val current_count: String,
    val series_number: String,
    val work_state: Int,
    val highlight: HighlightData
)
