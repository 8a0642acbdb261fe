/*
 * Draws a two-dot loading indicator whose dots trade size and opacity as a repeating animator
 * moves one shared fraction. initAnimator builds the animator lazily, show starts it, gone cancels
 * it, and destory or detaching discards it, after which show builds a new one. Each frame stores
 * the value in mDotFraction and invalidates, so onDraw repaints from that field.
 */
package com.torbedor.drama.plugin.search.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.torbedor.ui.smartrefresh.util.SmartUtil
import com.torbedor.utils.extension.getDp

class ZYLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    @JvmField
    var mAnimatorSet: Animator? = null
    @JvmField
    var mPaint = Paint()
    /**
     * Stays at 1 until animation starts, so the view first shows only the left dot at full size.
     */
    @JvmField
    var mDotFraction = 1f

    init {
        setBackgroundColor(Color.TRANSPARENT)
        mPaint.isAntiAlias = true
        mPaint.color = 0xFFE35F37.toInt()
        mPaint.strokeWidth = getDp(3f)
        initAnimator()
    }

    // Two dots cross-fade: the left one grows with mDotFraction while the right one shrinks.
    private fun drawDot(canvas: Canvas, width: Int, height: Int) {
        // At fraction 0.5 both dots have radius 4dp and alpha 127; at 1 the right dot has zero
        // radius, so it never exceeds half size.
        mPaint.alpha = (255 * mDotFraction).toInt()
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx - getDp(6f), cy, getDp(8f) * mDotFraction, mPaint)
        mPaint.alpha = (255 * (1 - mDotFraction)).toInt()
        canvas.drawCircle(cx + getDp(6f), cy, getDp(8f) * (1 - mDotFraction), mPaint)
    }

    private fun initAnimator() {
        // Repeated show calls reuse the existing set; a new one is built only after destory or
        // detach sets this to null.
        if (mAnimatorSet != null) {
            return
        }

        val interpolator = SmartUtil(SmartUtil.INTERPOLATOR_DECELERATE)

        val dotAnimator = ValueAnimator.ofFloat(1f, 0.5f).apply {
            this.interpolator = interpolator
            duration = 200L
            repeatCount = ValueAnimator.INFINITE
            // The value swings from 1 to 0.5 and back, taking 200 ms each way.
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener(AnimatorUpdater())
        }
        mAnimatorSet = AnimatorSet().apply {
            playSequentially(dotAnimator)
        }

    }

    fun destory() {
        mAnimatorSet?.removeAllListeners()
        mAnimatorSet?.end()
        mAnimatorSet = null
    }

    fun gone() {
        visibility = GONE
        // Cancelling keeps the set, so a later show restarts the same animator.
        mAnimatorSet?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mAnimatorSet?.removeAllListeners()
        mAnimatorSet?.end()
        mAnimatorSet = null
    }

    override fun onDraw(canvas: Canvas) {
        drawDot(canvas, width, height)
    }

    fun show() {
        initAnimator()
        visibility = VISIBLE
        mAnimatorSet?.start()
    }

    inner class AnimatorUpdater : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            mDotFraction = animation.animatedValue as Float
            invalidate()
        }
    }
}
