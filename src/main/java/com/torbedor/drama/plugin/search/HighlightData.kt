/*
 * Carries the list of name strings held in a search result's highlight field.
 */
package com.torbedor.drama.plugin.search

data class HighlightData(
    val name: List<String>
)
