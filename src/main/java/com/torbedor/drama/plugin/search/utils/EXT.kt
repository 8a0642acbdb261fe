/*
 * Turns an integer resource id into a Drawable, looked up in the plugin context's resources.
 */
package com.torbedor.drama.plugin.search.utils

import android.graphics.drawable.Drawable
import hook.PluginContextProvider

fun Int.getDrawable(): Drawable =
    PluginContextProvider.getPluginContext().resources.getDrawable(this)
