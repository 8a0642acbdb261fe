/*
 * Search helpers that turn em highlight tags into colored font tags, and pass debug logs and short
 * toasts to shared wrappers.
 */
package com.torbedor.drama.plugin.search.utils

import app.util.LogWrapper
import com.torbedor.drama.plugin.search.cons.SEARCH_TAG
import com.torbedor.utils.ToastUtil

object Utils {
    fun dealHighLight(info: String): String {
        // Every em pair is replaced: "<em>ab</em>" becomes "ab" wrapped in the colored font tag.
        return info.replace("<em>".toRegex(), "<font color=\"#EB5E2F\">").replace("</em>".toRegex(), "</font>")
    }

    fun log(msg: String?) {
        LogWrapper.debug(SEARCH_TAG, msg)
    }

    fun toast(msg: String) {
        ToastUtil.showShort(msg)
    }
}
