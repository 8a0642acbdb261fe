/*
 * Load-more is gated by one flag: onScrolled sets it before calling the listener, so later scrolls
 * stay quiet until the caller clears it with setLoadingMore(false). It works only under a
 * LinearLayoutManager.
 */
package com.torbedor.drama.plugin.search.widget.refresh

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that asks for more once it is scrolled to its last item, and not again until
 * setLoadingMore(false) says the page has arrived.
 */
class SuperRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var loadMoreListener: (() -> Unit)? = null
    private var isLoadingMore = false

    fun setBgPaintColor(color: Int) {
        setBackgroundColor(color)
    }

    fun setLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    fun setLoadingMore(loadingMore: Boolean) {
        isLoadingMore = loadingMore
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val manager = layoutManager as? LinearLayoutManager ?: return
        val count = adapter?.itemCount ?: 0
        val listener = loadMoreListener ?: return
        // This needs a listener, a non-empty adapter and the last adapter position visible; count
        // > 0 stops an empty list from matching position -1.
        if (!isLoadingMore && count > 0 && manager.findLastVisibleItemPosition() == count - 1) {
            // The flag is set first, so a scroll made during the listener call doesn't ask twice.
            isLoadingMore = true
            listener()
        }
    }
}
