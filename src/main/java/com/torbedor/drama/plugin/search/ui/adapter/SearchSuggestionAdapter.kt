/*
 * Shows search suggestions in a RecyclerView list. Each row is built in code rather than inflated:
 * a search icon, a rounded cover image and a two-line name and description block, with a thin
 * divider under it. setData filters and stores the suggestions, then redraws the whole list.
 * onCreateViewHolder builds each row's views and gives them the resource ids that MyHolder looks
 * up, and onBindViewHolder fills those views for a position and passes taps to the listener set
 * through setItemOnClickListener. Until setData is called the list is null and the adapter reports
 * zero items.
 */
package com.torbedor.drama.plugin.search.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.torbedor.app.image.api.loadImage
import com.torbedor.drama.plugin.search.R
import com.torbedor.drama.plugin.search.SuggestionItemData
import com.torbedor.drama.plugin.search.utils.Utils
import com.torbedor.drama.plugin.search.widget.RoundImageView
import com.torbedor.utils.extension.dp

class SearchSuggestionAdapter : RecyclerView.Adapter<SearchSuggestionAdapter.MyHolder>() {

    /**
     * Null until setData runs; afterwards it holds only the entries with a non-empty id, in input
     * order.
     */
    private var mData: MutableList<SuggestionItemData>? = null
    private var mListener: AdapterItemOnClickListener? = null

    /**
     * Returns the stored filtered list itself, so its indexes match the positions passed to the
     * click listener.
     */
    fun getData(): List<SuggestionItemData>? = mData

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    fun setData(data: List<SuggestionItemData>?) {
        // Starts a new list, so a list returned earlier by getData, even when it is passed back in
        // here, keeps its entries.
        mData = mutableListOf()
        data?.let {
            for (i in 0 until data.size) {
                // Entries with an empty id are dropped, so positions count only the kept entries;
                // for example, input ids "a", "", "b" give two rows, with "b" at position 1.
                if (data[i].id.isNotEmpty()) {
                    mData?.add(data[i])
                }
            }
        }
        // Redraws every row instead of reporting per-item changes, so the list is not animated.
        notifyDataSetChanged()
    }

    fun setItemOnClickListener(listener: AdapterItemOnClickListener) {
        this.mListener = listener
    }

    /**
     * The lookups work only because onCreateViewHolder gives the built views these same ids;
     * holderView is the inner ConstraintLayout row, not the outer wrapper that also holds the
     * divider.
     */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var holderView: View = view.findViewById(R.id.id_view_drama_auto_search)
        var dramaCoverIv: ImageView = view.findViewById(R.id.id_tv_drama_cover)
        var dramaNameTv: TextView = view.findViewById(R.id.id_tv_drama_name)
        var dramaInfoTv: TextView = view.findViewById(R.id.id_tv_drama_info)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mData?.get(position)
        with(holder) {
            // The first row has no top padding so the list starts flush, every other row gets 12dp
            // on top, and all rows get 12dp at the bottom; this replaces the padding set when the
            // row was built.
            holderView.setPadding(0, if (position == 0) 0 else 12.dp.toInt(), 0, 12.dp.toInt())
            dramaCoverIv.loadImage(item?.cover_url) {
                radius(4.dp.toInt())
            }
            // A suggestion with no highlighted name shows its plain name.
            dramaNameTv.text =
                Html.fromHtml(item?.highlight?.name?.firstOrNull()?.let { Utils.dealHighLight(it) } ?: item?.name.orEmpty())
            dramaInfoTv.text = item?.description
            // The listener gets the position captured at bind time, which is an index into the
            // list that getData returns.
            itemView.setOnClickListener { mListener?.onItemOnClick(itemView, position) }
        }
    }

    @SuppressLint("ResourceType")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val context = parent.context

        // Each built view gets an id so that the ConstraintLayout constraints below and the
        // lookups in MyHolder can refer to it.
        val icSearch = ImageView(context).apply {
            id = R.id.id_iv_search_ic
            setBackgroundResource(R.drawable.icon_search)
        }

        val dramaCoverIv = RoundImageView(context).apply {
            id = R.id.id_tv_drama_cover
            setRoundRadius(4.dp)
            setBackgroundResource(R.drawable.bg_def_img_shape)
        }
        val dramaNameTV = TextView(context).apply {
            id = R.id.id_tv_drama_name
            setTextColor(0xff222222.toInt())
            maxLines = 1
            textSize = 14f
            ellipsize = TextUtils.TruncateAt.END
        }
        val dramaInfoTV = TextView(context).apply {
            id = R.id.id_tv_drama_info
            setTextColor(0xa6222222.toInt())
            maxLines = 1
            textSize = 12f
            ellipsize = TextUtils.TruncateAt.END
        }
        // The name and description are grouped in one vertical block, so the constraints can
        // centre them together beside the cover.
        val dramaInfoLL = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(dramaNameTV, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(dramaInfoTV,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = 6.dp.toInt()
                })
        }

        // 放大镜
        val searchIconWidth = 14.dp.toInt()
        // 封面
        val coverWidth = 36.dp.toInt()
        val coverHeight = 48.dp.toInt()
        // The divider height is one raw pixel, not a dp value.
        val lineHeight = 1
        // 保持竖直居中布局
        val autoSearchLayout = ConstraintLayout(context).apply {
            id = R.id.id_view_drama_auto_search
            setPadding(0, 12f.dp.toInt(), 0, 12f.dp.toInt())
            addView(icSearch, ConstraintLayout.LayoutParams(searchIconWidth, searchIconWidth).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                })
            addView(dramaCoverIv, ConstraintLayout.LayoutParams(coverWidth, coverHeight).apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToEnd = icSearch.id
                    marginStart = 8f.dp.toInt()
                })
            // MATCH_CONSTRAINT, with both start and end constrained, makes the text block span
            // from the cover to the parent's end, so long text is cut off with an ellipsis rather
            // than overflowing.
            addView(dramaInfoLL, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = dramaCoverIv.id
                marginStart = 8f.dp.toInt()
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            })
        }

        // The outer vertical LinearLayout stacks the row above the divider, and it becomes the
        // itemView that receives the click listener in onBindViewHolder.
        return MyHolder(
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(Color.WHITE)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                addView(autoSearchLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(View(context).apply {
                    setBackgroundColor(0x1A222222)
                }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight))
            }
        )
    }

}
