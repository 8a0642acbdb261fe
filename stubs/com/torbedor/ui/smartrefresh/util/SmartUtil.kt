// Stand-in for the host's refresh-library interpolator: a decelerating curve.
package com.torbedor.ui.smartrefresh.util

import android.animation.TimeInterpolator

class SmartUtil(type: Int) : TimeInterpolator {

    override fun getInterpolation(input: Float): Float = 1f - (1f - input) * (1f - input)

    companion object {
        const val INTERPOLATOR_DECELERATE = 1
    }
}
