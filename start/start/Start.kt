/*
 * Runs the plug-in's search screen, or its main screen, under Robolectric from a plain main method
 * and drives it with commands read from standard input. main starts the local search service and
 * hands its address and the program arguments to Screen through system properties. It then runs
 * Screen as a JUnit test, because Robolectric builds the application only inside its own test
 * runner. Screen.run builds the activity, then handles each input line with act, settle and show,
 * in that order, so that show prints the screen only after posted work has run. find and show both
 * walk the same visible-view list from shown.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.search.MainActivity
import com.torbedor.drama.plugin.search.SearchActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import searchservice.SearchService
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The host's part, and no more: starts the search service stand-in, lets Robolectric create the
 * application from the manifest, launches SearchActivity (with the hint word given as argument)
 * or MainActivity (argument --main), then takes a person's actions from standard input and
 * prints what the screen shows after each.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val service = SearchService.start()
        System.setProperty("search.host", "http://localhost:${service.port}")
        // The runner creates Screen itself, so the arguments reach it only through this property;
        // ["a", "b"] arrives as "a b".
        System.setProperty("start.args", args.joinToString(" "))
        val result = JUnitCore.runClasses(Screen::class.java)
        result.failures.forEach { println(it.trace) }
        service.stop()
        // Exits with 0 only when the test passed; failures were printed above.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class Screen {
    /**
     * How many ShadowLog entries show has already looked at, so that each log line prints once.
     */
    private var logsShown = 0
    /**
     * The toast text printed last; a later toast with the same text does not print again.
     */
    private var toastShown: String? = null

    @Test
    fun run() {
        // An empty value opens SearchActivity with no hint extra, "--main" opens MainActivity, and
        // any other value becomes the hint word.
        val arg = System.getProperty("start.args").orEmpty()
        val app = RuntimeEnvironment.getApplication()
        val activity: Activity = if (arg == "--main") {
            Robolectric.buildActivity(MainActivity::class.java).setup().get()
        } else {
            val intent = Intent(app, SearchActivity::class.java)
            if (arg.isNotEmpty()) intent.putExtra("SEARCH_HINT_WORD", arg)
            // setup() takes the activity through create, start and resume and makes it visible
            // before the first settle.
            Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        }
        settle()
        show(activity)
        for (line in System.`in`.bufferedReader().lineSequence()) {
            if (line.isBlank()) continue
            println("> $line")
            act(activity, line.trim())
            settle()
            show(activity)
            // Stops reading commands once a command such as back has finished the activity.
            if (activity.isFinishing) return
        }
    }

    private fun act(activity: Activity, line: String) {
        val command = line.substringBefore(' ')
        // "type hello world" gives the value "hello world"; a line with no space gives an empty
        // value.
        val value = line.substringAfter(' ', "")
        when (command) {
            "type" -> (find(activity, "search_et") as EditText).setText(value)
            "search" -> (find(activity, "search_et") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            "back" -> {
                // A back press needs both a down and an up event.
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            }
            "tap" -> find(activity, value)?.let { tap(activity, it) }
            "end" -> (find(activity, value) as? RecyclerView)?.let { it.scrollToPosition((it.adapter?.itemCount ?: 1) - 1) }
            else -> println("unknown command: $command (type TEXT, tap NAME, search, back, end NAME)")
        }
    }

    private fun tap(activity: Activity, view: View) {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // Aims at the view's centre in window coordinates, and the activity routes the touch to
        // whatever view lies under that point.
        val x = location[0] + view.width / 2f
        val y = location[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The up event is 50 ms after the down, far short of a long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Lets the main looper and the background requests settle. */
    private fun settle() {
        // Each of the 20 rounds moves the main looper's clock on 50 ms and sleeps 25 ms of real
        // time (0.5 s in all), which gives background threads time to post their results back.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
        }
    }

    /**
     * Matches a resource entry name or an exact text, and takes the first match in depth-first
     * order.
     */
    private fun find(activity: Activity, name: String): View? =
        shown(activity).firstOrNull { idName(it) == name || (it as? TextView)?.text?.toString() == name }
            .also { if (it == null) println("no view shown named $name") }

    private fun shown(activity: Activity): List<View> {
        val views = ArrayList<View>()
        fun walk(view: View) {
            // A hidden or fully clipped view is skipped together with its whole subtree.
            if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
            views.add(view)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return views
    }

    /**
     * An id whose top byte is 0 is not looked up as a resource; for 0x7f0a0012 the top byte is
     * 0x7f, so the lookup runs.
     */
    private fun idName(view: View): String? =
        if (view.id == View.NO_ID || view.id ushr 24 == 0) null
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun show(activity: Activity) {
        println("---- screen")
        if (activity.isFinishing) println("(activity finished)")
        else for (view in shown(activity).sortedBy { IntArray(2).also(it::getLocationOnScreen)[1] }) {
            val text = (view as? TextView)?.text?.toString()
            val hint = (view as? EditText)?.hint?.toString()
            val id = idName(view)
            // A view with neither an id name nor text is left out.
            if (id == null && text.isNullOrEmpty()) continue
            val location = IntArray(2).also { view.getLocationOnScreen(it) }
            val hintText = if (!hint.isNullOrEmpty()) " (hint: $hint)" else ""
            // Example: "  [y=120] search_et: \"abc\" (hint: drama)"; a TextView with empty text
            // still prints its quotes.
            println("  [y=${location[1]}] ${id ?: "-"}${if (text != null) ": \"$text\"" else ""}$hintText")
        }
        val toast = ShadowToast.getTextOfLatestToast()
        if (toast != null && toast != toastShown) println("  toast: $toast")
        toastShown = toast
        val logs = ShadowLog.getLogs()
        // Only entries added since the last show with the tags Track or Player are printed.
        logs.drop(logsShown).filter { it.tag == "Track" || it.tag == "Player" }
            .forEach { println("  log ${it.tag}: ${it.msg}") }
        logsShown = logs.size
    }
}
