/*
 * Drives the search page, opened through the host's intent under Robolectric: hot words, history
 * chips, suggestions, submitting and going back. Each test opens the page through openSearchPage,
 * which starts the local search service and clears stored history. It then waits on the main
 * looper and the background requests with waitUntil before checking views, stored history and the
 * Track and Player log lines.
 */
package com.torbedor.drama.plugin.search

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.search.ui.fragment.SearchDefaultFragment
import com.torbedor.drama.plugin.search.ui.fragment.SearchResultFragment
import com.torbedor.drama.plugin.search.utils.KVStorageUtil
import com.torbedor.drama.plugin.search.widget.ZFlowLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchPageTest {

    private fun SearchActivity.hotWords(): RecyclerView = findViewById(R.id.search_discovery_recyclerView)

    private fun SearchActivity.chips(): ZFlowLayout = findViewById(R.id.history_fl)

    /**
     * The cast throws unless the page currently shown is the result fragment, so call it only
     * after waitForResults.
     */
    private fun SearchActivity.keyword() = (page() as SearchResultFragment).mKeyWord

    @Test
    fun searchPageShowsTheHintAndAtMostSixHotWords() {
        val activity = openSearchPage("斗罗")
        // The extra passed to openSearchPage becomes the box's hint, not its text.
        assertEquals("斗罗", activity.searchBox.hint.toString())
        waitUntil { activity.hotWords().adapter!!.itemCount > 0 }
        assertEquals(6, activity.hotWords().adapter!!.itemCount)
        val first = activity.hotWords().row(0).findViewById<TextView>(R.id.id_tv_search_discovery)
        assertEquals("斗罗大陆", first.text.toString())
        // History starts empty because openSearchPage clears it, so its section is gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_history_layout).visibility)
    }

    @Test
    fun tappingAHotWordSearchesIt() {
        val activity = openSearchPage()
        waitUntil { activity.hotWords().adapter!!.itemCount > 0 }
        // Row 1 is the second hot word; tapping it searches that word.
        activity.hotWords().row(1).performClick()
        activity.waitForResults()
        assertEquals("长安传", activity.keyword())
        assertEquals("长安传", activity.searchBox.text.toString())
        // The click is tracked with position searchfind, the plug-in's name and version, and the
        // page fields.
        val event = trackEvent("click_search_content")
        assertEquals("searchfind", event.getString("position"))
        assertEquals("长安传", event.getString("search_terms"))
        assertEquals("pluginwebdiff_tv_search", event.getString("plugin_name"))
        assertEquals("1", event.getString("plugin_ver"))
        assertEquals("搜索页", event.getString("page"))
        assertEquals("search", event.getString("page_type"))
        // Entering the result page is tracked as a separate event that carries the keyword.
        val enter = trackEvent("get_searchresult_content")
        assertEquals("搜索结果页", enter.getString("page"))
        assertEquals("searchresult", enter.getString("page_type"))
        assertEquals("长安传", enter.getString("search_terms"))
    }

    @Test
    fun historyRulesKeepEightNewestFirstWithRepeatsMovedToTheFront() {
        // Opens the page, which also clears stored history, before the storage calls.
        openSearchPage()
        listOf("a", "b", "c").forEach(KVStorageUtil::saveSearchHistory)
        assertArrayEquals(arrayOf("c", "b", "a"), KVStorageUtil.getSearchHistoryList())
        // After a, b, c the list reads c, b, a; saving a again puts it first.
        KVStorageUtil.saveSearchHistory("a")
        assertEquals("a", KVStorageUtil.getSearchHistoryList()[0])
        (1..9).forEach { KVStorageUtil.saveSearchHistory("w$it") }
        assertArrayEquals(arrayOf("w9", "w8", "w7", "w6", "w5", "w4", "w3", "w2"), KVStorageUtil.getSearchHistoryList())
        KVStorageUtil.cleanSearchHistory()
        assertEquals(0, KVStorageUtil.getSearchHistoryList().size)
    }

    @Test
    fun historyShowsAsWrappedChipsThatSearchAgainAndClears() {
        val activity = openSearchPage()
        // Each title is searched from the box and then left with the back arrow, so each one lands
        // in history.
        listOf("长安传", "云中传", "白夜追光", "海上明珠", "山河故人", "春风十里").forEach {
            activity.searchBox.setText(it)
            activity.findViewById<View>(R.id.tv_search).performClick()
            activity.waitForResults()
            activity.findViewById<View>(R.id.iv_back).performClick()
            activity.waitForSearchPage()
        }
        settle()
        val chips = activity.chips()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_history_layout).visibility)
        // The last title searched is the first chip, because history is newest first.
        assertEquals("春风十里", (chips.getChildAt(0) as TextView).text.toString())
        assertEquals(6, chips.childCount)

        // Counting back from the sixth title, chip 3 is the fourth newest, which is the third
        // title searched.
        chips.getChildAt(3).performClick()
        activity.waitForResults()
        assertEquals("白夜追光", activity.keyword())
        // Chip taps are tracked as searchhistory.
        assertEquals("searchhistory", trackEvent("click_search_content").getString("position"))

        activity.findViewById<View>(R.id.iv_back).performClick()
        activity.waitForSearchPage()
        // Searching a chip again moves it to the front.
        assertEquals("白夜追光", (activity.chips().getChildAt(0) as TextView).text.toString())
        activity.findViewById<View>(R.id.clear_history_iv).performClick()
        assertEquals(0, activity.chips().childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_history_layout).visibility)
        assertEquals("delete", trackEvent("click_search_content").getString("position"))
    }

    @Test
    fun suggestionsHighlightTheMatchAndOpenThePlayer() {
        val activity = openSearchPage()
        // Typing alone, without submitting, shows the suggestion list and hides the default
        // content behind it.
        activity.typeAndWait("斗罗")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rootview_content).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clear_iv).visibility)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 3 }
        val name = list.row(0).findViewById<TextView>(R.id.id_tv_drama_name)
        assertEquals("斗罗大陆", name.text.toString())
        // Collects each coloured span as its start and end offsets in the name.
        val spans = (name.text as Spanned).let { it.getSpans(0, it.length, ForegroundColorSpan::class.java).map { s -> it.getSpanStart(s) to it.getSpanEnd(s) } }
        // There is a single span over characters 0 to 2, the two typed characters at the start of
        // the name.
        assertEquals(listOf(0 to 2), spans)
        val entered = trackEvent("get_searchsuggest_content")
        assertEquals("搜索联想页", entered.getString("page"))
        assertEquals("斗罗", entered.getString("search_terms"))

        // A suggestion opens the player directly with the row's id instead of searching. It stores
        // the row's full name in history rather than the typed text, and leaves the search page in
        // place.
        list.row(0).performClick()
        assertEquals(listOf("gotoPlayPage id=1001 from="), logs("Player"))
        assertEquals("斗罗大陆", KVStorageUtil.getSearchHistoryList()[0])
        assertEquals("suggest", trackEvent("click_searchsuggest_content").getString("position"))
        assertTrue(activity.page() is SearchDefaultFragment)
    }

    @Test
    fun submittingSearchesTheTextOrTheHintOrNothing() {
        val activity = openSearchPage("斗罗")
        activity.searchBox.setText("星河")
        // The keyboard's search action submits the same way as the search button.
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        activity.waitForResults()
        assertEquals("星河", activity.keyword())

        activity.findViewById<View>(R.id.iv_back).performClick()
        activity.waitForSearchPage()
        // The box is empty after going back, so submitting searches the hint instead.
        activity.findViewById<View>(R.id.tv_search).performClick()
        activity.waitForResults()
        assertEquals("斗罗", activity.keyword())

        // A search page made without arguments searches what is typed.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.search_main_view_content_root_view, SearchDefaultFragment()).commitNow()
        activity.searchBox.setText("星河")
        activity.findViewById<View>(R.id.tv_search).performClick()
        activity.waitForResults()
        assertEquals("星河", activity.keyword())
        // A result page made without arguments asks for nothing and goes back.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.search_main_view_content_root_view, SearchResultFragment()).commitNow()
        activity.findViewById<View>(R.id.iv_back).performClick()
        activity.waitForSearchPage()

        // With no hint and nothing typed, submitting stays on the search page and records no
        // history.
        val noHint = openSearchPage(hint = null)
        noHint.findViewById<View>(R.id.tv_search).performClick()
        settle()
        assertTrue(noHint.page() is SearchDefaultFragment)
        assertEquals(0, KVStorageUtil.getSearchHistoryList().size)
    }

    @Test
    fun goingBackFromResultsSuggestionsAndTheSearchPage() {
        val activity = openSearchPage("斗罗")
        activity.searchBox.setText("明月")
        activity.findViewById<View>(R.id.tv_search).performClick()
        activity.waitForResults()
        // Back from results restores the hint and leaves the box empty rather than holding the
        // last keyword.
        activity.findViewById<View>(R.id.iv_back).performClick()
        activity.waitForSearchPage()
        assertEquals("斗罗", activity.searchBox.hint.toString())
        assertEquals("", activity.searchBox.text.toString())

        activity.findViewById<View>(R.id.tv_search).performClick()
        activity.waitForResults()
        // The hardware back key leaves the result page the same way.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.waitForSearchPage()
        assertEquals("斗罗", activity.searchBox.hint.toString())

        activity.searchBox.setText("明月")
        activity.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        activity.waitForResults()
        // Touching the box on the result page returns to the search page with the keyword kept,
        // and that page then shows suggestions.
        activity.searchBox.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        activity.waitForSearchPage()
        assertEquals("明月", activity.searchBox.text.toString())
        waitUntil { activity.findViewById<View>(R.id.search_suggest_list).visibility == View.VISIBLE }

        // While suggestions show, back first empties the box and restores the default content, and
        // the activity stays open.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("", activity.searchBox.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search_suggest_list).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rootview_content).visibility)
        assertFalse(activity.isFinishing)

        // Only a back press from that state finishes the activity.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }
}
