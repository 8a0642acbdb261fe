/*
 * Constants for the search plugin: a fragment tag, the hot-word and bundle keys, negative codes
 * for where a search was triggered, and negative list item types.
 */
package com.torbedor.drama.plugin.search.cons

const val SEARCH_TAG = "SearchResultFragment"

/**
 * 热词
 */
const val SEARCH_HINT_WORD = "SEARCH_HINT_WORD"

/*************************BUNDLE KEY************************/
const val SEARCH_BUNDLE_KEY_SEARCH_KEY = "searchkey"
/******************************TYPES*********************************************/
const val TYPE_FROM_ONKEYDOWN = -1       // 来自于遥控器事件
const val TYPE_FROM_BACK = -2            // 来自于返回按钮
const val TYPE_FROM_SEARCH_BAR = -3         // 来自于searchbar

// item type
const val ITEM_TYPE_HEADER = -1
const val ITEM_TYPE_FOOTER = -2
const val ITEM_TYPE_SPECIAL = -3
