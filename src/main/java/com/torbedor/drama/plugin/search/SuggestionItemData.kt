/*
 * Holds one search suggestion's identifiers, cover, text fields and highlight data.
 */
package com.torbedor.drama.plugin.search

data class SuggestionItemData (
    val id:String,
    val name:String,
    val cover:String,
    val cover_url:String,
    val recommend:String,
    val description:String,
    val highlight:HighlightData,

)
