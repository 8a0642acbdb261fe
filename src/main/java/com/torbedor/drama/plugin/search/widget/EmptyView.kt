package com.torbedor.drama.plugin.search.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.torbedor.drama.plugin.search.R

class EmptyView @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    /**
     * Attaches the layout as a child of this frame.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_search_result_net_error, this, true)
    }

    /**
     * Runs only when this view is inflated from XML; init has already attached the layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
    }

}
