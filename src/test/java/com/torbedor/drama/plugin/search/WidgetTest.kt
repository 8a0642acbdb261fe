/*
 * Measures, lays out and draws the custom widgets directly under Robolectric, without a page. It
 * checks the round image's drawn shapes, the empty view's inflated child, the flow layout's row
 * positions, and when the load-more list calls its listener.
 */
package com.torbedor.drama.plugin.search

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.search.widget.EmptyView
import com.torbedor.drama.plugin.search.widget.RoundImageView
import com.torbedor.drama.plugin.search.widget.ZFlowLayout
import com.torbedor.drama.plugin.search.widget.refresh.SuperRecycleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Exact specs on both axes give the view that size regardless of its content.
     */
    private fun View.layoutAt(width: Int, height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    @Test
    fun roundImageDrawsRoundedCornersOrACircle() {
        val image = RoundImageView(context)
        image.setImageDrawable(ColorDrawable(Color.RED))
        image.setRoundRadius(8f)
        image.layoutAt(100, 60)
        val canvas = Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888))
        image.draw(canvas)
        val rect = shadowOf(canvas).getDrawnRoundRect(0)
        // The rounded rectangle covers the whole 100 by 60 view with the given radius of 8.
        assertEquals(listOf(0f, 0f, 100f, 60f, 8f), listOf(rect.left, rect.top, rect.right, rect.bottom, rect.rx))

        image.setShape(RoundImageView.SHAPE_CIRCLE)
        val circleCanvas = Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888))
        image.draw(circleCanvas)
        val circle = shadowOf(circleCanvas).getDrawnCircle(0)
        // The circle is centred at (50, 30) with radius 30, half the shorter side of 60.
        assertEquals(listOf(50f, 30f, 30f), listOf(circle.centerX, circle.centerY, circle.radius))

        // An image given in XML, and a shape without a size, are drawn too.
        val fromXml = RoundImageView(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/icon_search").build())
        fromXml.setRoundRadius(8f)
        val unsized = RoundImageView(context).apply { setImageDrawable(GradientDrawable().apply { setColor(Color.RED) }) }
        // A drawable from the src attribute, and a GradientDrawable with no size set, still draw a
        // rounded rectangle spanning the full width.
        for (view in listOf(fromXml, unsized)) {
            view.layoutAt(100, 60)
            val viewCanvas = Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888))
            view.draw(viewCanvas)
            assertEquals(100f, shadowOf(viewCanvas).getDrawnRoundRect(0).right)
        }
    }

    @Test
    fun emptyViewInflatedFromXmlHoldsOneErrorLayout() {
        val empty = EmptyView(context, Robolectric.buildAttributeSet().build())
        // The inflater calls onFinishInflate once the view is built from XML.
        EmptyView::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(empty)
        assertEquals(1, empty.childCount)
    }

    @Test
    fun flowLayoutWrapsChildrenIntoRowsWithTheirMargins() {
        val flow = ZFlowLayout(context)
        repeat(3) {
            // Each child is 40 by 20 with a top margin of 5 and a right margin of 10, so it takes
            // 50 by 25 with margins.
            flow.addView(View(context), ViewGroup.MarginLayoutParams(40, 20).apply { setMargins(0, 5, 10, 0) })
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        flow.layout(0, 0, 110, flow.measuredHeight)
        val boxes = (0 until 3).map { flow.getChildAt(it).let { c -> listOf(c.left, c.top, c.right, c.bottom) } }
        // Two 50-wide children fit in 110, at x 0 and 50; the third would need 150, so it wraps to
        // a row starting at y 25 and is placed at 30 after its top margin.
        assertEquals(listOf(listOf(0, 5, 40, 25), listOf(50, 5, 90, 25), listOf(0, 30, 40, 50)), boxes)
        // Two rows of 25 each give a height of 50.
        assertEquals(50, flow.measuredHeight)
    }

    @Test
    fun listAsksForMoreOnceAtItsEndUntilThePageArrives() {
        val list = SuperRecycleView(context)
        list.layoutManager = LinearLayoutManager(context)
        // The adapter reads count, so changing it changes the item count.
        var count = 20
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = count
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = ViewGroup.LayoutParams(100, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        var asked = 0
        list.setLoadMoreListener { asked++ }
        val parent = FrameLayout(context).apply { addView(list, 100, 200) }
        // Only four 50-pixel rows fit in 200, so the last of the 20 rows isn't visible and nothing
        // is asked yet.
        parent.layoutAt(100, 200)
        assertEquals(0, asked)
        // The content is 1000 high against a 200 view, so scrolling 2000 reaches the end and shows
        // row 19.
        list.scrollBy(0, 2000)
        list.scrollBy(0, 10)
        // The extra scroll at the end leaves the count at one request.
        assertEquals(1, asked)
        count = 30
        list.adapter!!.notifyDataSetChanged()
        // Thirty rows and a cleared flag let the next scroll to the new end ask once more.
        list.setLoadingMore(false)
        parent.layoutAt(100, 200)
        list.scrollBy(0, 2000)
        assertEquals(2, asked)
    }
}
