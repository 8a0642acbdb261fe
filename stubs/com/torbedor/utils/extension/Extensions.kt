// Stand-ins for the host's dp and view extensions.
package com.torbedor.utils.extension

import android.content.res.Resources
import android.view.View

fun Number.getDp(): Float = toFloat() * Resources.getSystem().displayMetrics.density

fun getDp(value: Float): Float = value.getDp()

val Number.dp: Float
    @JvmName("dp") get() = getDp()

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE
