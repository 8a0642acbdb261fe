/*
 * Shows hot search words as single-line text views in a RecyclerView and reports clicks by
 * position. setData copies the given words into an internal list, skipping empty ones, then
 * redraws the whole list. onCreateViewHolder builds each row's TextView in code and gives it the
 * id that MyHolder looks up, so the two must stay in step. Clicks go to the listener set through
 * setItemOnClickListener, and are ignored while none is set.
 */
package com.torbedor.drama.plugin.search.ui.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.track.IViewTrack
import com.torbedor.drama.plugin.search.HotWordItemData
import com.torbedor.drama.plugin.search.R
import com.torbedor.utils.extension.getDp

class SearchDiscoveryAdapter(viewTrack: IViewTrack) : RecyclerView.Adapter<SearchDiscoveryAdapter.MyHolder>() {
    private var mData: MutableList<HotWordItemData>? = null
    private var mListener: AdapterItemOnClickListener? = null
    var lifecycleOwner: LifecycleOwner? = null

    val data: MutableList<HotWordItemData>?
        get() = mData

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * The internal list is reused across calls, so the list returned by data changes with later
     * calls; a null argument leaves it empty.
     */
    fun setData(data: List<HotWordItemData>?) {
        if (mData == null) {
            mData = ArrayList()
        } else {
            mData!!.clear()
        }
        if (data != null) {
            for (item in data) {
                if (item.word.isEmpty()) {
                    continue
                }
                mData?.add(item)
            }
        }
        notifyDataSetChanged()
    }

    fun setItemOnClickListener(listener: AdapterItemOnClickListener) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        // Each row is fixed at 156 by 18 dp, with a 16 dp top margin.
        val itemViewWidth = 156.getDp().toInt()
        val itemViewHeight = 18.getDp().toInt()

        val searchDiscoveryTextView = TextView(parent.context)
        searchDiscoveryTextView.id = R.id.id_tv_search_discovery
        searchDiscoveryTextView.setTextColor(0xFF222222.toInt())
        searchDiscoveryTextView.maxLines = 1
        searchDiscoveryTextView.textSize = 14f
        searchDiscoveryTextView.ellipsize = TextUtils.TruncateAt.END
        val labParams = FrameLayout.LayoutParams(itemViewWidth, itemViewHeight)
        labParams.topMargin = 16.getDp().toInt()
        searchDiscoveryTextView.setLayoutParams(labParams)
        return MyHolder(searchDiscoveryTextView)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val searchDiscoveryTextView = holder.searchDiscoveryTextView
        // 偶数位置的条目右侧留出间距
        val paddingRight = if (position % 2 == 0) 16.getDp().toInt() else 0
        searchDiscoveryTextView.setPadding(0, 0, paddingRight, 0)

        val hotWord = mData?.get(position)?.word ?: ""
        searchDiscoveryTextView.text = hotWord

        holder.itemView.setOnClickListener {
            // Reports the position captured when this row was bound, not a fresh lookup of the
            // adapter position.
            mListener?.onItemOnClick(holder.itemView, position)
        }
    }

    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Relies on the id set in onCreateViewHolder; a view without that id would make this
         * throw.
         */
        var searchDiscoveryTextView: TextView = view.findViewById(R.id.id_tv_search_discovery)
    }

}
