/*
 * Checks the result page end to end against the search service: row contents and highlights, how
 * rows without a highlight, actors or country read, paging on scroll, and the empty and
 * network-error views. Keywords are submitted with the button, and each test waits until the page
 * has rows or the expected view shows.
 */
package com.torbedor.drama.plugin.search

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.torbedor.drama.plugin.search.ui.adapter.SearchResultAdapter
import com.torbedor.drama.plugin.search.ui.adapter.SearchSuggestionAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SearchResultTest {

    /**
     * Submits without waiting, so each caller picks the wait that suits the outcome it expects.
     */
    private fun search(keyword: String): SearchActivity {
        val activity = openSearchPage()
        activity.searchBox.setText(keyword)
        activity.findViewById<View>(R.id.tv_search).performClick()
        return activity
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun resultRowsShowEpisodesNameTypeAndActors() {
        val activity = search("斗罗")
        val results = activity.waitForResults()
        assertEquals(3, results.mAdapter!!.itemCount)
        val finished = results.recyclerView.row(0)
        assertEquals("40集全", finished.text(R.id.id_tv_drama_update_speed))
        assertEquals("斗罗大陆", finished.text(R.id.id_tv_drama_name))
        // The name carries one coloured span over characters 0 to 2, the part matching the typed
        // keyword.
        val name = finished.findViewById<TextView>(R.id.id_tv_drama_name).text as Spanned
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        assertEquals(0 to 2, name.getSpanStart(span) to name.getSpanEnd(span))
        // Type and country are joined with a slash between spaces.
        assertEquals("电视剧 / 中国大陆", finished.text(R.id.id_tv_drama_info))
        assertEquals("主演：肖远 赵雪", finished.text(R.id.id_tv_drama_performer_info))
        assertEquals("更新至12集", results.recyclerView.row(2).text(R.id.id_tv_drama_update_speed))

        // Row 1 opens the player with its own id, and the click is tracked as yingshiju.
        results.recyclerView.row(1).performClick()
        assertEquals(listOf("gotoPlayPage id=1002 from="), logs("Player"))
        assertEquals("yingshiju", trackEvent("click_searchresult_content").getString("position"))
    }

    @Test
    fun rowsWithoutAHighlightedNameShowThePlainName() {
        // Searching an actor's name returns a row whose name has no highlight, so the name shows
        // as plain text.
        val row = search("肖远").waitForResults().recyclerView.row(0)
        assertEquals("斗罗大陆", row.text(R.id.id_tv_drama_name))

        val parent = FrameLayout(row.context)
        // Binds both adapters directly with one row parsed by Gson, once with no highlight field
        // and once with an empty highlight name list; either way the plain name shows.
        for (json in listOf("""{"id":"9","name":"归途"}""", """{"id":"9","name":"归途","highlight":{"name":[]}}""")) {
            val results = SearchResultAdapter().apply { setData(listOf(Gson().fromJson(json, ResultItemData::class.java)), true) }
            val resultRow = results.createViewHolder(parent, 0).also { results.bindViewHolder(it, 0) }
            assertEquals("归途", resultRow.dramaNameTv.text.toString())
            val suggestions = SearchSuggestionAdapter().apply { setData(listOf(Gson().fromJson(json, SuggestionItemData::class.java))) }
            val suggestionRow = suggestions.createViewHolder(parent, 0).also { suggestions.bindViewHolder(it, 0) }
            assertEquals("归途", suggestionRow.dramaNameTv.text.toString())
        }
    }

    @Test
    fun rowWithoutActorsOrCountryHidesThem() {
        val activity = search("归途")
        val row = activity.waitForResults().recyclerView.row(0)
        assertEquals(View.GONE, row.findViewById<View>(R.id.id_tv_drama_performer_info).visibility)
        val noCountry = search("山河故人").waitForResults().recyclerView.row(0)
        // With no country the info line is the type followed by one trailing space, with no slash.
        assertEquals("电视剧 ", noCountry.text(R.id.id_tv_drama_info))
    }

    @Test
    fun scrollingToTheEndAppendsTheNextPage() {
        // The first page holds ten rows, so position 9 is the last one.
        val results = search("传").waitForResults()
        assertEquals(10, results.mAdapter!!.itemCount)
        results.recyclerView.scrollToPosition(9)
        // Reaching that row makes the list ask for the next page, which adds two rows.
        waitUntil { results.mAdapter!!.itemCount == 12 }
        assertEquals("凤鸣传", results.mAdapter!!.getData()!![11].name)
        // Leaving the page and coming back keeps the page count.
        val fragments = results.parentFragmentManager
        // Capping the fragment at STARTED and then at RESUMED again pauses and resumes it while
        // its view stays in place.
        fragments.beginTransaction().setMaxLifecycle(results, Lifecycle.State.STARTED).commitNow()
        fragments.beginTransaction().setMaxLifecycle(results, Lifecycle.State.RESUMED).commitNow()
        // Reaching row 11 asks for the third page, which comes back empty.
        results.recyclerView.scrollToPosition(11)
        settle()
        assertEquals(12, results.mAdapter!!.itemCount)
        assertEquals(View.VISIBLE, results.recyclerView.visibility)
        // The third page is empty: the last page loaded stays 2, and the list can ask again.
        assertEquals(2, results.mPage)
        val asked = resultRequests()
        // Scrolling to the top first makes the return to row 11 a real scroll, so onScrolled fires
        // again.
        results.recyclerView.scrollToPosition(0)
        settle()
        results.recyclerView.scrollToPosition(11)
        settle()
        assertEquals(asked + 1, resultRequests())
    }

    @Test
    fun noResultShowsTheEmptyView() {
        val activity = search("没有这部剧")
        // The safe call covers the moment before the result page's layout exists, when
        // findViewById returns null.
        waitUntil { activity.findViewById<View>(R.id.ll_empty)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_result_recyclerView).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_net_error).visibility)
    }

    @Test
    fun serviceDownShowsTheNetErrorAndRetryLoads() {
        val activity = openSearchPage()
        // The service is stopped only for the failing search, and finally restarts it for later
        // tests.
        TestService.stop()
        try {
            activity.searchBox.setText("斗罗")
            activity.findViewById<View>(R.id.tv_search).performClick()
            waitUntil { activity.findViewById<View>(R.id.ll_net_error)?.visibility == View.VISIBLE }
            assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, activity.findViewById<View>(R.id.search_result_recyclerView).visibility)
        } finally {
            TestService.start()
        }
        // Once the service is back, retry asks again and fills the list.
        activity.findViewById<View>(R.id.btn_retry).performClick()
        val results = activity.waitForResults()
        assertEquals(View.VISIBLE, results.recyclerView.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_net_error).visibility)
        assertTrue(results.mAdapter!!.itemCount == 3)
    }
}
