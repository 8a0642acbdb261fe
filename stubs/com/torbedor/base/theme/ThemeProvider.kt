// Stand-in for the host's theme provider: every theme name gives a plain framework theme without
// an action bar.
package com.torbedor.base.theme

import android.content.Context
import android.view.ContextThemeWrapper

class ThemeProvider private constructor() {

    fun getThemeIdByName(name: String?): Int = android.R.style.Theme_Material_Light_NoActionBar

    fun getThemeContextByName(context: Context, name: String?): Context =
        ContextThemeWrapper(context, getThemeIdByName(name))

    companion object {
        private val instance = ThemeProvider()

        @JvmStatic
        fun getInstance(): ThemeProvider = instance
    }
}
