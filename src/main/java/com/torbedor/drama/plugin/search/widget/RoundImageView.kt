/*
 * Draws a bitmap clipped to a rounded rectangle or a circle, taken from a bitmap, a drawable or
 * ImageView's image calls. Every setter stores its input and calls preDrawBg. That rebuilds a
 * clamped BitmapShader, the bounds rectangle and the circle radius, then invalidates. onLayout and
 * onSizeChanged call preDrawBg again so the shapes follow the view size, and onDraw fills the
 * chosen shape with that paint. The shader maps bitmap pixels one to one from the top-left corner
 * without scaling, and CLAMP repeats the edge pixels past the bitmap.
 */
package com.torbedor.drama.plugin.search.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView

class RoundImageView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Source bitmap; while null, onDraw draws nothing.
     */
    private var mBpBg: Bitmap? = null
    /**
     * Set on the canvas in onDraw so shape edges are anti-aliased and the bitmap is filtered.
     */
    private val pfd = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    private var mBgShader: Shader? = null

    private var mBgPaint = getPaint(Paint.ANTI_ALIAS_FLAG)

    private var mCircleRadius = 0f

    /**
     * Starts as a rectangle; a value other than SHAPE_REC or SHAPE_CIRCLE makes onDraw draw
     * nothing.
     */
    private var mShape = SHAPE_REC

    private var mRoundRadius = 0f

    private var mRcBgBitmap = RectF()

    companion object {

        private const val GIONEE = "GIONEE"

        val sPaint = Paint()

        // Copies sPaint's settings, then replaces its flags with the given flag plus dithering.
        fun getPaint(flag: Int): Paint {
            val newPaint = Paint(sPaint)
            newPaint.flags = flag or Paint.DITHER_FLAG
            return newPaint
        }

        const val SHAPE_REC = 0X1


        // Equals 2, while SHAPE_REC equals 1.
        const val SHAPE_CIRCLE = 0X01 shl 1

    }

    fun setBgBitmap(bitmap: Bitmap) {
        mBpBg = bitmap
        preDrawBg()
    }

    fun setBgDrawable(drawable: Drawable?) {
        mBpBg = getBitmapFromDrawable(drawable)
        preDrawBg()
    }

    /**
     * Null gives null. A BitmapDrawable returns its own bitmap, not a copy. A ColorDrawable
     * becomes one pixel, which CLAMP spreads over the whole view, and so does a side without an
     * intrinsic size. Out of memory gives null.
     */
    private fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        try {
            val bitmap: Bitmap = if (drawable is ColorDrawable) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            } else {
                // coerceAtLeast(1) covers drawables that report -1 for no intrinsic size.
                Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
                        Bitmap.Config.ARGB_8888)
            }
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (e: OutOfMemoryError) {
        }

        return null
    }

    /**
     * Skips super, so ImageView keeps no drawable; all drawing comes from onDraw. ImageView's
     * constructor calls this for android:src before this class has its paint, so that bitmap waits
     * for the first layout.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        mBpBg = getBitmapFromDrawable(drawable)
        @Suppress("SENSELESS_COMPARISON")
        if (mBgPaint != null) preDrawBg()
    }

    fun setRoundRadius(roundRadius: Float) {
        mRoundRadius = roundRadius
        preDrawBg()
    }

    fun setShape(shape:Int) {
        mShape = shape
        preDrawBg()
    }

    /**
     * Does nothing while no bitmap is set, so a radius or shape set first only takes effect with a
     * later bitmap or layout.
     */
    private fun preDrawBg() {
        mBpBg?.also {
            mBgShader = BitmapShader(
                it, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
            )
            mBgPaint.shader = mBgShader

            // Bounds are the view size, not the bitmap size. Before the first layout they are 0x0,
            // so nothing visible is drawn.
            mRcBgBitmap.set(0f, 0f, width.toFloat(), height.toFloat())
            // Half the shorter side: a 200x120 view gives a radius of 60.
            mCircleRadius = (mRcBgBitmap.height() / 2).coerceAtMost(mRcBgBitmap.width() / 2)

            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawFilter = pfd
        // The circle is centered on the view, but the shader still starts at the top-left corner.
        if (mShape == SHAPE_CIRCLE) {
            mBpBg?.also {
                canvas.drawCircle(
                    (width / 2).toFloat(),
                    (height / 2).toFloat(), mCircleRadius, mBgPaint
                )
            }
        }else if (mShape == SHAPE_REC) {
            // On devices whose manufacturer matches GIONEE, corners are dropped and the bitmap is
            // scaled into the bounds without a shader.
            if (GIONEE.equals(Build.MANUFACTURER, ignoreCase = true)) {
                mBpBg?.also {
                    // The shader stays cleared until the next preDrawBg sets it again.
                    mBgPaint.shader = null
                    canvas.drawBitmap(it, null, mRcBgBitmap, mBgPaint)
                }
            } else {
                mBpBg?.also {
                    canvas.drawRoundRect(mRcBgBitmap, mRoundRadius, mRoundRadius, mBgPaint)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Layout can run without a size change, so the bounds are rebuilt here too.
        preDrawBg()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Catches size changes that arrive outside a layout pass.
        preDrawBg()
    }
}
