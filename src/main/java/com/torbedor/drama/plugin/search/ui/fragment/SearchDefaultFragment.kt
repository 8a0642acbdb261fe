/*
 * Drives the default search screen: a text field with a hint, a history chip list read from
 * key-value storage, a two-column discovery grid fed by hot words, and a suggestion list that
 * replaces the default content while a query is typed. onInit binds the views and adapters, then
 * loads history, requests hot words, wires the listeners and pre-fills the field from the
 * arguments, in that order. Typing non-blank text asks the view model for suggestions, and the
 * suggestion observer decides which of the two panels is visible. Submitting by button, keyboard,
 * history chip or discovery item saves the query and swaps in a result fragment that carries the
 * query and the hint.
 */
package com.torbedor.drama.plugin.search.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hook.PluginContextProvider
import com.torbedor.app.track.doTrackEvent
import com.torbedor.drama.plugin.search.R
import com.torbedor.drama.plugin.search.base.BaseVMFragment
import com.torbedor.drama.plugin.search.cons.SEARCH_BUNDLE_KEY_SEARCH_KEY
import com.torbedor.drama.plugin.search.cons.SEARCH_HINT_WORD
import com.torbedor.drama.plugin.search.ui.adapter.AdapterItemOnClickListener
import com.torbedor.drama.plugin.search.ui.adapter.SearchDiscoveryAdapter
import com.torbedor.drama.plugin.search.ui.adapter.SearchSuggestionAdapter
import com.torbedor.drama.plugin.search.ui.viewmodel.SearchSuggestionViewModel
import com.torbedor.drama.plugin.search.utils.KVStorageUtil
import com.torbedor.drama.plugin.search.utils.PluginBridge
import com.torbedor.drama.plugin.search.utils.TrackUtils
import com.torbedor.drama.plugin.search.utils.Utils
import com.torbedor.drama.plugin.search.widget.SearchDefaultContentView
import com.torbedor.drama.plugin.search.widget.SearchSuggestionView
import com.torbedor.drama.plugin.search.widget.ZFlowLayout
import com.torbedor.utils.Util
import com.torbedor.utils.extension.getDp
import com.torbedor.utils.extension.isVisible

class SearchDefaultFragment :
    BaseVMFragment<SearchSuggestionViewModel>(), View.OnClickListener {
    private lateinit var mEditText: EditText
    private lateinit var clearIv: ImageView
    private lateinit var searchBtn: TextView
    private lateinit var contentView: SearchDefaultContentView
    private lateinit var searchHistoryLayout: View
    private lateinit var historyFl: ZFlowLayout
    private lateinit var discoveryLayout: View
    private lateinit var discoveryRecyclerView: RecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchSuggestLayout: SearchSuggestionView
    private var searchDiscoveryAdapter: SearchDiscoveryAdapter? = null
    private var searchSuggestionAdapter: SearchSuggestionAdapter? = null
    /**
     * Hint word read from the arguments; it is passed unchanged to the result page even when the
     * user typed something else.
     */
    private var mKeyWordHint: String = ""

    override fun getLayoutId() = R.layout.fragment_search_default

    override fun onInit() {
        Utils.log("SearchDefaultFragment onInit")

        super.onInit()

        mEditText = findViewById(R.id.search_et)
        clearIv = findViewById(R.id.clear_iv)
        searchBtn = findViewById(R.id.tv_search)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        searchBtn.setOnClickListener(this)
        clearIv.setOnClickListener(this)
        findViewById<ImageView>(R.id.clear_history_iv).setOnClickListener(this)

        contentView = findViewById(R.id.rootview_content)
        contentView.mActivity = requireActivity()

        searchHistoryLayout = findViewById(R.id.search_history_layout)
        historyFl = findViewById(R.id.history_fl)
        discoveryLayout = findViewById(R.id.search_discovery_layout)

        discoveryRecyclerView = findViewById(R.id.search_discovery_recyclerView)
        // Discovery items are laid out two per row.
        discoveryRecyclerView.layoutManager = GridLayoutManager(discoveryRecyclerView.context, 2)
        searchDiscoveryAdapter = SearchDiscoveryAdapter(mViewTrack)
        discoveryRecyclerView.adapter = searchDiscoveryAdapter

        searchSuggestLayout = findViewById(R.id.search_suggest_list)
        searchSuggestLayout.mActivity = requireActivity()

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(
            recyclerView.context,
            RecyclerView.VERTICAL, false
        )
        searchSuggestionAdapter = SearchSuggestionAdapter()
        recyclerView.adapter = searchSuggestionAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 在用户开始拖动列表时隐藏软键盘
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyBoard()
                }
            }
        })

        // initListener runs before setEditTextContent, so a keyword from the arguments fires the
        // text watcher and immediately requests suggestions.
        initHistory()
        getData()
        initListener()
        setEditTextContent()
    }


    /**
     * Hides the soft keyboard and drops focus from the field. The parent is made focusable first
     * so that clearFocus can leave focus on the parent instead of handing it back to the same
     * field.
     */
    internal fun hideKeyBoard() {
        Util.hideKeyBoard(mEditText, activity)
        if (mEditText.isVisible) {
            if (mEditText.isFocused) {
                val parentView = mEditText.parent as View
                parentView.isFocusable = true
                parentView.isFocusableInTouchMode = true
                mEditText.clearFocus()
            }
        }
    }

    /**
     *  历史数据
     */
    private fun initHistory() {
        val data = KVStorageUtil.getSearchHistoryList()
        // Each call rebuilds the chips from scratch; clearing first keeps repeated calls from
        // onResume, an emptied field or a cleared history from stacking duplicate chips.
        historyFl.removeAllViews()
        if (data.isEmpty()) {
            // The whole history section is hidden when storage returns no entries.
            searchHistoryLayout.visibility = View.GONE
        } else {
            searchHistoryLayout.visibility = View.VISIBLE
            for (i in data.indices) {
                if (TextUtils.isEmpty(data[i])) {
                    return
                }
                val textView = TextView(PluginContextProvider.getContext())

                textView.setTextColor(-0xddddde)
                textView.setBackgroundResource(R.drawable.bg_search_history_keyword)
                textView.maxLines = 1
                textView.textSize = 12f
                // Long keywords stay on one line, capped at 206 dp and ending in an ellipsis.
                textView.maxWidth = 206.getDp().toInt()
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.setPadding(8f.getDp().toInt(), 4f.getDp().toInt(), 8f.getDp().toInt(), 4f.getDp().toInt())
                textView.text = data[i]
                // Setting the text also fires the text watcher and a suggestion request before the
                // result page is opened with that keyword.
                textView.setOnClickListener {
                    TrackUtils(contentView, contentView.track).clickSearchHistory(data[i])
                    mEditText.setText(data[i])
                    Utils.log("clickSearchHistory: OnClick")
                    openSearchResultPage()
                }

                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, 16.getDp().toInt(), 8f.getDp().toInt(), 0)
                historyFl.addView(textView, layoutParams)
            }
        }
    }

    private fun initListener() {
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit, including the setText calls made by chips, discovery items, the
            // clear button and goBack. Non-blank text is trimmed before the request, so "  ab "
            // asks for "ab"; the suggestion panel itself only appears once the observer receives a
            // result.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.trim().isNotEmpty()) {
                    Utils.log("SearchDefaultFragment: mEditText onTextChanged")
                    searchBtn.isClickable = true
                    viewModel.getSuggestionData(s.trim().toString())
                    mEditText.setSelection(s.length) //将光标移至文字末尾
                    mEditText.requestFocus()//请求获得焦点
                    clearIv.visibility = View.VISIBLE
                    contentView.visibility = View.GONE
                } else {
                    // Blank or whitespace-only text returns to the default panel and reloads
                    // history, which may have changed since the chips were last built.
                    clearIv.visibility = View.GONE
                    contentView.visibility = View.VISIBLE
                    searchSuggestLayout.visibility = View.GONE
                    initHistory()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        mEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                Utils.log("IME_ACTION_SEARCH: OnClick")
                openSearchResultPage()
            }
            // Returning false leaves the editor action to the default handling even after a search
            // has been started.
            false
        }

        searchDiscoveryAdapter?.setItemOnClickListener(object : AdapterItemOnClickListener {
            override fun onItemOnClick(view: View, position: Int) {
                // The word is looked up by position in the adapter data; a missing adapter, data
                // or word makes the click do nothing.
                val word = searchDiscoveryAdapter?.data?.get(position)?.word
                word?.let {
                    TrackUtils(contentView, contentView.track).clickSearchDiscoveryItem(it)
                    mEditText.setText(it)
                    Utils.log("clickSearchDiscoveryItem: OnClick")

                    openSearchResultPage()
                }
            }
        })

        searchSuggestionAdapter?.setItemOnClickListener(object : AdapterItemOnClickListener {
            override fun onItemOnClick(view: View, position: Int) {
                // Suggestion taps go straight to the item's page through the bridge rather than
                // the result page, and save the item name, not the typed text, to history; the
                // track event still records the typed query.
                val item = searchSuggestionAdapter?.getData()?.get(position)
                item?.let {
                    TrackUtils(searchSuggestLayout, searchSuggestLayout.track).clickSearchSuggestItem(mEditText.text?.trim().toString())
                    PluginBridge.toPremium(it.id,it.name)
                    // 保存搜索历史
                    KVStorageUtil.saveSearchHistory(it.name)
                }
            }
        })
    }

    /**
     * Copies the hint and an optional preset keyword from the arguments. A blank keyword is
     * ignored, so the field stays empty and the hint is used on submit.
     */
    private fun setEditTextContent() {
        arguments?.let {
            // mKeyWordHint is set only when arguments exist; without them it stays empty.
            mKeyWordHint = it.getString(SEARCH_HINT_WORD)?.trim()?.toString() ?: ""
            mEditText.hint = mKeyWordHint

            val keyWord = it.getString(SEARCH_BUNDLE_KEY_SEARCH_KEY)?.trim()?.toString()
            if (!TextUtils.isEmpty(keyWord)) {
                mEditText.setText(keyWord)
            }
        }
        // The cursor goes to the end whether or not any text was set.
        mEditText.setSelection(mEditText.text.length)
    }

    /**
     * Reports a page-resume event and a page-entry event for whichever panel is showing: the
     * default content, or the suggestion panel together with the current trimmed query.
     */
    private fun updatePage() {
        if (contentView.isVisible) {
            contentView.doTrackEvent("__event_page_on_resume", null)
            TrackUtils(contentView, contentView.track).enterSearchPage()

        } else {
            searchSuggestLayout.doTrackEvent("__event_page_on_resume", null)
            TrackUtils(searchSuggestLayout, searchSuggestLayout.track).enterSearchSuggestPage(mEditText.text?.trim().toString())
        }

    }

    override fun initObserver() {
        super.initObserver()

        viewModel.hotWordSuccess.observe(this) {
            it?.let {
                searchDiscoveryAdapter?.setData(it.keywords)
            }
        }

        // A non-null result shows suggestions in place of the default content; a null result falls
        // back to the default content. Both paths report the page again, since the visible panel
        // may have changed.
        viewModel.suggestionSuccess.observe(this) {
            it?.let {
                Utils.log("viewModel.suggestionSuccess.observe searchSuggestLayout VISIBLE")
                searchSuggestLayout.visibility = View.VISIBLE
                contentView.visibility = View.GONE
                searchSuggestionAdapter?.setData(it.suggestion_list)
                updatePage()
            } ?: run {
                Utils.log("viewModel.suggestionSuccess.observe  contentView VISIBLE")
                searchSuggestLayout.visibility = View.GONE
                contentView.visibility = View.VISIBLE
                updatePage()
            }
        }
    }

    /**
     * Back first leaves the suggestion panel by clearing the query; only when the default content
     * is already showing does it finish the activity.
     */
    fun goBack() {
        if (searchSuggestLayout.isVisible) {
            // 清空搜索内容并回到搜索首页
            mEditText.setText("")
            searchSuggestLayout.visibility = View.GONE
            contentView.visibility = View.VISIBLE
            updatePage()
        } else {
            activity?.finish()
        }
    }

    override fun getData() {
        viewModel.getHotWordData()
    }

    override fun onResume() {
        Utils.log("SearchDefaultFragment: onResume")
        super.onResume()
        updatePage()
        Util.showVirtualKeyboard(activity, mEditText)
        // History is reloaded on every resume so that entries saved since the chips were last
        // built are shown.
        initHistory()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                goBack()
            }

            R.id.clear_history_iv -> {
                // After the stored history is cleared, rebuilding the chips hides the now-empty
                // history section.
                KVStorageUtil.cleanSearchHistory()
                initHistory()
                TrackUtils(contentView, contentView.track).clearSearchHistory()
            }

            R.id.clear_iv -> {
                // Clearing the field relies on the text watcher to restore the default panel and
                // history.
                mEditText.setText("")
            }

            R.id.tv_search -> {
                Utils.log("tv_search onClick")
                openSearchResultPage()
            }
        }
    }

    /**
     * Resolves the query and swaps the result page into the shared container. Typed text wins; if
     * it is blank the hint is used, so an empty field with hint "abc" searches "abc", and with
     * neither the method returns without saving or navigating.
     */
    fun openSearchResultPage(){
        Utils.log("openSearchResultPage")
        // 搜索
        // 获取搜索内容，如果输入框没有内容，则使用输入框的 Hint 内容
        var text = mEditText.text?.trim().toString()
        val hint = mEditText.hint?.trim()?.toString() ?: ""
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(hint)) {
                return
            }
            text = hint
        }

        // 跳转搜索结果页
        val bundle = Bundle()
        // The result page receives both the resolved query and the original hint, and the query is
        // saved to history before navigating.
        bundle.putString(SEARCH_BUNDLE_KEY_SEARCH_KEY, text)
        bundle.putString(SEARCH_HINT_WORD, mKeyWordHint)
        // 保存搜索历史
        KVStorageUtil.saveSearchHistory(text)

        // activity!! throws if the fragment is no longer attached.
        val fragmentManager = activity!!.supportFragmentManager
        val searchResultFragment = SearchResultFragment()
        searchResultFragment.arguments = bundle
        hideKeyBoard()
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(
            R.id.search_main_view_content_root_view,
            searchResultFragment,
            "SearchResultFragment"
        )
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost that the transaction may not be restored with that state.
        transaction.commitAllowingStateLoss()
    }
}
