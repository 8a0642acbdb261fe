package com.torbedor.drama.plugin.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.search.cons.SEARCH_TAG
import com.torbedor.drama.plugin.search.ui.fragment.SearchDefaultFragment
import com.torbedor.drama.plugin.search.ui.fragment.SearchResultFragment
import com.torbedor.drama.plugin.search.utils.KVStorageUtil
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import searchservice.SearchService
import java.time.Duration

/** The search service stand-in, started once for the JVM: the plug-in reads its address once. */
object TestService {
    private var service: SearchService? = null
    private var port = 0

    fun start() {
        if (service != null) return
        service = SearchService.start(port).also { port = it.port }
        System.setProperty("search.host", "http://localhost:$port")
    }

    fun stop() {
        service?.stop()
        service = null
    }
}

/** Idles the main looper, with the background requests, until [done] holds. */
fun waitUntil(done: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(10)
    }
    fail("condition not met in time")
}

/** Lets the main looper and the background requests settle. */
fun settle() = repeat(15) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    Thread.sleep(20)
}

/** The search page as the host opens it, with an empty history. */
fun openSearchPage(hint: String? = "斗罗"): SearchActivity {
    TestService.start()
    KVStorageUtil.cleanSearchHistory()
    val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
    if (hint != null) intent.putExtra("SEARCH_HINT_WORD", hint)
    val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    settle()
    return activity
}

fun SearchActivity.page(): Fragment = supportFragmentManager.findFragmentById(R.id.search_main_view_content_root_view)!!

val SearchActivity.searchBox: EditText get() = findViewById(R.id.search_et)

fun SearchActivity.typeAndWait(text: String) {
    searchBox.setText(text)
    waitUntil { findViewById<View>(R.id.search_suggest_list).visibility == View.VISIBLE }
}

/** Waits for the result page and the rows of its first answer. */
fun SearchActivity.waitForResults(): SearchResultFragment {
    waitUntil { (page() as? SearchResultFragment)?.mAdapter?.itemCount ?: 0 > 0 }
    return page() as SearchResultFragment
}

fun SearchActivity.waitForSearchPage(): SearchDefaultFragment {
    waitUntil { page() is SearchDefaultFragment && page().view != null }
    return page() as SearchDefaultFragment
}

fun RecyclerView.row(position: Int): View {
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** How many result pages the plug-in has asked for so far. */
fun resultRequests(): Int = logs(SEARCH_TAG).count { it.startsWith("getData()") }

/** The params of the last tracked event of that name. */
fun trackEvent(event: String): JSONObject =
    JSONObject(logs("Track").last { it.startsWith("$event ") }.substringAfter(' '))
