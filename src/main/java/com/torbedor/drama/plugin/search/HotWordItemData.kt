/*
 * One hot search word, with integer property and weight values.
 */
package com.torbedor.drama.plugin.search

data class HotWordItemData(
    val property: Int,
    val word: String,
    val weight: Int
)
