/*
 * Shows paged search results for a keyword passed in the fragment arguments and can replace itself
 * with a SearchDefaultFragment. onInit binds the views, reads the keyword and hint, and asks the
 * view model for page 1. Each result the view model posts reaches the observer in initObserver,
 * which shows exactly one of three states: the network error layout, the empty layout, or the
 * filled list. mPage and mKeyWord are shared by the load-more listener, the retry button and the
 * observer. The observer writes to the lateinit views, so onInit must bind them before any result
 * arrives.
 */
package com.torbedor.drama.plugin.search.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.FragmentBase
import com.torbedor.drama.plugin.search.R
import com.torbedor.drama.plugin.search.SearchResultData
import com.torbedor.drama.plugin.search.base.BaseVMFragment
import com.torbedor.drama.plugin.search.cons.SEARCH_BUNDLE_KEY_SEARCH_KEY
import com.torbedor.drama.plugin.search.cons.SEARCH_HINT_WORD
import com.torbedor.drama.plugin.search.cons.TYPE_FROM_BACK
import com.torbedor.drama.plugin.search.cons.TYPE_FROM_SEARCH_BAR
import com.torbedor.drama.plugin.search.ui.adapter.AdapterItemOnClickListener
import com.torbedor.drama.plugin.search.ui.adapter.SearchResultAdapter
import com.torbedor.drama.plugin.search.ui.viewmodel.SearchResultViewModel
import com.torbedor.drama.plugin.search.utils.PluginBridge
import com.torbedor.drama.plugin.search.utils.TrackUtils
import com.torbedor.drama.plugin.search.utils.Utils
import com.torbedor.drama.plugin.search.widget.refresh.SuperRecycleView
import com.torbedor.utils.Util

class SearchResultFragment : BaseVMFragment<SearchResultViewModel>(), ITrackPage,
    View.OnClickListener {
    /**
     * 1-based page number sent with every request. Load-more raises it before fetching, and an
     * empty later page lowers it again.
     */
    var mPage = 1
    var mPageSize = 10
    var mKeyWord: String = ""
    var mAdapter: SearchResultAdapter? = null

    /**
     * 搜索框的提示词
     */
    var mKeyWordHint: String = ""

    lateinit var recyclerView: SuperRecycleView
    lateinit var emptyLayout: LinearLayout
    lateinit var netErrorLayout: LinearLayout
    lateinit var mEditText: EditText

    public override fun onInit() {
        Utils.log("SearchResultFragment onInit")
        super.onInit()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_retry).setOnClickListener(this)

        mEditText = findViewById<EditText>(R.id.search_et)
        // The box can't take focus, so no keyboard opens here. A tap on it is turned into
        // navigation back to the default page.
        mEditText.setFocusable(false)
        mEditText.setFocusableInTouchMode(false)
        // Only ACTION_UP is consumed, by returning true. Every other touch event returns false, so
        // a tap triggers goBack once, on release.
        mEditText.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Utils.log("event: ACTION_UP")
                goBack(TYPE_FROM_SEARCH_BAR)
                return@setOnTouchListener true
            }
            false
        }

        recyclerView = findViewById<SuperRecycleView>(R.id.search_result_recyclerView)
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                recyclerView.getContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        recyclerView.setBgPaintColor(Color.WHITE)
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        mAdapter = SearchResultAdapter()
        recyclerView.setAdapter(mAdapter)
        emptyLayout = findViewById(R.id.ll_empty)
        netErrorLayout = findViewById(R.id.ll_net_error)


        val bundle = getArguments()
        if (bundle != null) {
            // A missing value becomes "" and a present one is trimmed, so a keyword of only spaces
            // counts as empty below.
            mKeyWord = bundle.getString(SEARCH_BUNDLE_KEY_SEARCH_KEY)?.trim() ?: ""
            mKeyWordHint = bundle.getString(SEARCH_HINT_WORD)?.trim() ?: ""
        }

        // With no keyword, onInit returns before getData and initListener. Nothing is requested,
        // and load-more and item clicks are never wired.
        if (TextUtils.isEmpty(mKeyWord)) {
            return
        }

        mEditText.setText(mKeyWord)
        mPage = 1
        getData()

        initListener()

    }

    /**
     * @param fromType TYPE_FROM_SEARCH_BAR: 点击eidttext跳转到搜索提示页面, TYPE_FROM_BACK：点击返回键跳转到搜索提示页面
     */
    fun goBack(fromType: Int) {
        // The !! throws if the fragment is no longer attached to an activity.
        val fragmentManager = getActivity()!!.supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        val fragment: FragmentBase = SearchDefaultFragment()
        val bundle = Bundle()
        bundle.putString(SEARCH_HINT_WORD, mKeyWordHint)
        // Only a tap on the search box carries the keyword back; the back button passes
        // just the hint.
        if (fromType == TYPE_FROM_SEARCH_BAR) {
            bundle.putString(SEARCH_BUNDLE_KEY_SEARCH_KEY, mKeyWord)
        }
        fragment.setArguments(bundle)
        // replace removes this fragment from the container and puts the new default fragment in
        // its place.
        transaction.replace(R.id.search_main_view_content_root_view, fragment)

        // Unlike commit, this call does not throw once the activity has saved its state. The
        // transaction may then be lost if that state is restored.
        transaction.commitAllowingStateLoss()
    }

    fun track() {
    }

    private fun initListener() {
        // The page rises before the request, so after page 1 the first scroll to the end asks for
        // page 2. If page 2 comes back empty, the observer sets mPage back to 1.
        recyclerView.setLoadMoreListener {
            mPage++
            Utils.log("recyclerView onLoadMore 【mPage: $mPage】")
            getData()
        }
        mAdapter?.setItemOnClickListener(object : AdapterItemOnClickListener {
            override fun onItemOnClick(view: View, position: Int) {
                val result = mAdapter?.getData()?.get(position)
                // The item must exist in the adapter data, and clicks that
                // Util.doubleClickFilter(500) flags are dropped. Tracking is recorded before the
                // premium page opens.
                if (result != null && !Util.doubleClickFilter(500)) {
                    TrackUtils(this@SearchResultFragment, mViewTrack).clickSearchResultItem(mKeyWord)
                    PluginBridge.toPremium(result.id, result.name)
                }
            }
        })
    }

    override fun getLayoutId() = R.layout.fragment_search_result

    public override fun getPageName(): String {
        return "搜索结果页"
    }

    public override fun getPageType(): String {
        return "searchresult"
    }

    override fun getData() {
        Utils.log("getData() 【mKeyWord: " + mKeyWord + "】 【mPage: " + mPage + "】")
        viewModel.getSearchResultData(this.mKeyWord, mPage, mPageSize)
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.searchResultSuccess
            .observe(this, Observer { searchResultData: SearchResultData? ->
                Utils.log("viewModel.searchResultSuccess.observe（{" + searchResultData + "}）")

                // A null result is not treated as a network error. It falls through to the empty
                // branch below.
                val isNetError: Boolean =
                    if (searchResultData != null) !searchResultData.is_net_normal else false
                // The error layout is shown whatever the page number, and mPage is left as it was,
                // so retry asks for the same page again.
                if (isNetError) {
                    Utils.toast("网络异常，请检查网络")
                    netErrorLayout.setVisibility(View.VISIBLE)
                    emptyLayout.setVisibility(View.GONE)
                    recyclerView.setVisibility(View.GONE)
                } else if (searchResultData == null || searchResultData.search_list == null || searchResultData.search_list
                        .isEmpty()
                ) {
                    // On later pages an empty result leaves the list untouched, ends the loading
                    // state and steps the page back to the last one loaded.
                    if (mPage == 1) {
                        emptyLayout.setVisibility(View.VISIBLE)
                        netErrorLayout.setVisibility(View.GONE)
                        recyclerView.setVisibility(View.GONE)
                    } else {
                        // Ends the load-more indicator without changing the items already shown.
                        recyclerView.setLoadingMore(false)
                        mPage--
                    }
                } else {
                    recyclerView.setLoadingMore(false)
                    emptyLayout.setVisibility(View.GONE)
                    netErrorLayout.setVisibility(View.GONE)
                    recyclerView.setVisibility(View.VISIBLE)
                    // mPage == 1 tells the adapter whether this is the first page or a later one.
                    // A successful later page also hides any error or empty layout.
                    mAdapter?.setData(searchResultData.search_list, mPage == 1)
                }
            })
    }

    public override fun onResume() {
        Utils.log("SearchResultFragment onResume")
        super.onResume()
        //页面展示
        TrackUtils(this, mViewTrack).enterSearchResultPage(mKeyWord)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> goBack(TYPE_FROM_BACK)
            R.id.btn_retry -> {
                Utils.log("onClick")
                // Retry keeps the current mPage and mKeyWord and simply repeats the last request.
                getData()
            }

            else -> {}
        }
    }
}
