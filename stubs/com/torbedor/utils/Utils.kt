// Stand-ins for the host's toast and keyboard helpers.
package com.torbedor.utils

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import hook.PluginContextProvider

object ToastUtil {
    fun showShort(msg: String) {
        Toast.makeText(PluginContextProvider.getContext(), msg, Toast.LENGTH_SHORT).show()
    }
}

object Util {
    private var lastClickTime = 0L

    private fun inputMethodManager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun hideKeyBoard(view: View, activity: Activity?) {
        inputMethodManager(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showVirtualKeyboard(activity: Activity?, view: View) {
        view.requestFocus()
        inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** True when called again within [ms] of the previous call. */
    fun doubleClickFilter(ms: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val tooSoon = now - lastClickTime in 0 until ms
        lastClickTime = now
        return tooSoon
    }
}
