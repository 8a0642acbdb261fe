/*
 * Builds and fills the rows of a RecyclerView list of drama search results, creating each row's
 * views in code instead of inflating a layout. onCreateViewHolder builds a horizontal row with a
 * cover frame on the left and a ConstraintLayout of text views on the right. It gives those views
 * resource ids, and MyHolder looks them up by the same ids. setData fills mData, and
 * onBindViewHolder reads mData by position to fill the cover, episode tip, highlighted name,
 * country and actors. Row clicks go to the listener given to setItemOnClickListener.
 */
package com.torbedor.drama.plugin.search.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.image.api.loadImage
import com.torbedor.drama.plugin.search.R
import com.torbedor.drama.plugin.search.ResultItemData
import com.torbedor.drama.plugin.search.utils.Utils
import com.torbedor.drama.plugin.search.utils.getDrawable
import com.torbedor.drama.plugin.search.widget.RoundImageView
import com.torbedor.utils.extension.getDp

class SearchResultAdapter : RecyclerView.Adapter<SearchResultAdapter.MyHolder>() {

    /**
     * Finds each child view once when a row is created, so binding does not search the view tree
     * again; each id must match one set in onCreateViewHolder.
     */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        var dramaPicIv: ImageView = view.findViewById(R.id.id_tv_drama_cover)
        var dramaUpdateSpeedTv: TextView = view.findViewById(R.id.id_tv_drama_update_speed)
        var dramaNameTv: TextView = view.findViewById(R.id.id_tv_drama_name)
        var dramaInfoTv: TextView = view.findViewById(R.id.id_tv_drama_info)
        var dramaPerformerInfoTv: TextView = view.findViewById(R.id.id_tv_drama_performer_info)
        var dramaPlayBtnTv: TextView = view.findViewById(R.id.id_tv_drama_play_btn)
    }

    /**
     * Null until the first setData call; getItemCount counts null as zero rows.
     */
    private var mData: MutableList<ResultItemData>? = null
    private var mListener: AdapterItemOnClickListener? = null

    /**
     * Returns the adapter's own list object, or null before the first setData. After a setData
     * call with isClear set, the adapter holds a new list and an older reference no longer
     * changes.
     */
    fun getData(): List<ResultItemData>? {
        return mData
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Appends unless isClear is true or no list exists yet, in which case it starts a new list.
     * Items with an empty id are dropped. Example: 10 stored items plus 5 new ones, one with an
     * empty id, and isClear false gives 14. Null data with isClear true leaves an empty list.
     */
    fun setData(data: List<ResultItemData>?, isClear: Boolean) {
        if (mData == null) {
            mData = ArrayList()
        } else if (isClear) {
            mData = ArrayList()
        }
        if (data != null) {
            for (i in data.indices) {
                if (data[i].id.isNotEmpty()) {
                    mData?.add(data[i])
                }
            }
        }
        // Redraws every row, because the appended range is not tracked.
        notifyDataSetChanged()
    }

    fun setItemOnClickListener(listener: AdapterItemOnClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val data = mData?.get(position)
        // The first row gets no top padding and the others get 16dp. The last row gets 32dp at the
        // bottom and the others get 16dp. Elvis binds tighter than ==, so a null list compares
        // position with itself and takes 32dp. With 5 items, position 4 matches 5 - 1.
        holder.itemView.setPadding(
            0,
            if (position == 0) 0 else 16.getDp().toInt(),
            0,
            if (position == mData?.size?.minus(1) ?: position) 32.getDp().toInt() else 16.getDp().toInt()
        )
        // The cover is drawn with a 6dp corner radius.
        holder.dramaPicIv.loadImage(data?.cover_url) {
            radius(6.getDp().toInt())
        }
        // A work_state of 1 shows series_number with the complete suffix. Any other value shows
        // current_count with the update prefix. For example, current_count 12 gives "更新至12集".
        if (data?.work_state == 1) {
            holder.dramaUpdateSpeedTv.text = "${data?.series_number}集全"
        } else {
            holder.dramaUpdateSpeedTv.text = "更新至${data?.current_count}集"
        }
        // Only the first highlighted name is rendered. It passes through Utils.dealHighLight
        // before HTML parsing. A result with no highlighted name shows its plain name.
        holder.dramaNameTv.text = Html.fromHtml(
            data?.highlight?.name?.firstOrNull()?.let { Utils.dealHighLight(it) } ?: data?.name.orEmpty()
        )
        // Always begins with the fixed label and adds "/ country" only when country is non-empty,
        // as in "电视剧 / X".
        holder.dramaInfoTv.text = buildString {
            append("电视剧 ")
            if (!TextUtils.isEmpty(data?.country)) {
                append("/ ${data?.country}")
            }
        }
        // Commas become spaces, so "A,B" is shown as "A B".
        val actors: String? = data?.actor?.replace(",", " ")
        // Visibility is set on both branches because holders are reused. A row without actors must
        // hide a line that was left visible by an earlier item.
        if (!actors.isNullOrEmpty()) {
            holder.dramaPerformerInfoTv.visibility = View.VISIBLE
            holder.dramaPerformerInfoTv.text = "主演：$actors"
        } else {
            holder.dramaPerformerInfoTv.visibility = View.GONE
        }
        // A new listener is set on each bind and captures that bind's position. Nothing happens on
        // click if no listener has been set.
        holder.itemView.setOnClickListener {
            mListener?.onItemOnClick(holder.itemView, position)
        }
    }

    /**
     * Builds a new view tree for each holder. The ids set here are what MyHolder's findViewById
     * calls rely on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val context = parent.context
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.WHITE)
        }
        val coverLayout = FrameLayout(context).apply {
            id = R.id.id_layout_drama_cover
        }
        layout.addView(coverLayout)
        val coverIv = RoundImageView(context).apply {
            id = R.id.id_tv_drama_cover
            scaleType = ImageView.ScaleType.CENTER_CROP
            setRoundRadius(4.getDp())
            setBackgroundResource(R.drawable.bg_def_img_shape)
        }
        // The cover is a fixed 90x120dp.
        val coverParams = FrameLayout.LayoutParams(90.getDp().toInt(), 120.getDp().toInt())
        coverLayout.addView(coverIv, coverParams)
        // A 90x40dp overlay sits at the bottom of the cover. It is added before the episode text,
        // so it is drawn beneath that text.
        val updateTipIv = View(context).apply {
            background = R.drawable.shape_item_drama_bg.getDrawable()
        }
        val updateTipParams = FrameLayout.LayoutParams(90.getDp().toInt(), 40.getDp().toInt())
        updateTipParams.gravity = Gravity.BOTTOM
        coverLayout.addView(updateTipIv, updateTipParams)
        val updateTv = TextView(context).apply {
            id = R.id.id_tv_drama_update_speed
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 10.0f
            setTextColor(Color.WHITE)
        }
        val updateTvParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The episode text sits in the bottom-end corner of the cover, inset 6dp from the end and
        // 4dp from the bottom.
        updateTvParams.gravity = Gravity.BOTTOM or Gravity.END
        updateTvParams.rightMargin = 6.getDp().toInt()
        updateTvParams.bottomMargin = 4.getDp().toInt()
        coverLayout.addView(updateTv, updateTvParams)
        val infoConstraintLayout = ConstraintLayout(context)
        val infoConstraintLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        infoConstraintLayoutParams.marginStart = 10.getDp().toInt()
        infoConstraintLayoutParams.startToEnd = R.id.id_layout_drama_cover
        infoConstraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        infoConstraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        infoConstraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        val dramaNameTv = TextView(context).apply {
            id = R.id.id_tv_drama_name
            // The ARGB literal has its top bit set and goes past the Int range, so it is a Long
            // that needs toInt. 0x26EB5E2F in the play button fits in an Int and needs no
            // conversion.
            setTextColor(0xFF222222.toInt())
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 16.0f
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            includeFontPadding = false
        }
        val dramaNameTvLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dramaNameTvLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        dramaNameTvLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        infoConstraintLayout.addView(dramaNameTv, dramaNameTvLayoutParams)
        val dramaType = TextView(context).apply {
            id = R.id.id_tv_drama_info
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 12.0f
            setTextColor(0xA6222222.toInt())
            includeFontPadding = false
        }
        val dramaTypeParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dramaTypeParams.topMargin = 10.getDp().toInt()
        dramaTypeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        // Stacks 10dp below the name view.
        dramaTypeParams.topToBottom = R.id.id_tv_drama_name
        infoConstraintLayout.addView(dramaType, dramaTypeParams)
        val dramaPerformer = TextView(context).apply {
            id = R.id.id_tv_drama_performer_info
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(0xA6222222.toInt())
            textSize = 13.0f
            includeFontPadding = false
        }
        val dramaPerformerParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        dramaPerformerParams.topMargin = 6.getDp().toInt()
        dramaPerformerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        // Stacks 6dp below the info line, so the three text rows flow down from the top.
        dramaPerformerParams.topToBottom = R.id.id_tv_drama_info
        infoConstraintLayout.addView(dramaPerformer, dramaPerformerParams)
        val dramaPlayBtn = TextView(context).apply {
            id = R.id.id_tv_drama_play_btn
            setTextColor(0xFFEB5E2F.toInt())
            maxLines = 1
            textSize = 12.0f
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            text = "立即播放"
            setPadding(20.getDp().toInt(), 8.getDp().toInt(), 20.getDp().toInt(), 8.getDp().toInt())
            // Gives the button a pill shape with 15dp corners and a translucent fill of the same
            // orange as its text.
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 15.toFloat().getDp()
                setColor(0x26EB5E2F)
                setStroke(0, Color.TRANSPARENT)
            }
        }
        val dramaPlayBtnParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // Pinned to the bottom-start of the info area, apart from the text rows stacked from the
        // top.
        dramaPlayBtnParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        dramaPlayBtnParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        infoConstraintLayout.addView(dramaPlayBtn, dramaPlayBtnParams)

        // Added after the cover frame, so in the horizontal row it sits to the right, with a 10dp
        // start margin.
        layout.addView(infoConstraintLayout, infoConstraintLayoutParams)
        // The holder wraps the root row, and MyHolder finds the children by their ids.
        return MyHolder(layout)
    }

}
