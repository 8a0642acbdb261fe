/*
 * Checks the plug-in wiring under Robolectric: the application class and its router provider, the
 * plug-in resources an activity runs with, and how starts from the activity and from its fragments
 * reach the shadow activity.
 */
package com.torbedor.drama.plugin.search

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torbedor.modulep.router.PluginRouterClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.PluginResources

@RunWith(RobolectricTestRunner::class)
class PluginTest {

    @Test
    fun loadingThePluginRegistersItsRouterTable() {
        assertTrue(RuntimeEnvironment.getApplication() is APP)
        // The provider is looked up by plug-in name and path; the second lookup must return the
        // same instance, not a new one.
        val provider = PluginRouterClient.getProvider("pluginwebdiff_tv_search", "/eva/provider")
        assertTrue(provider is PluginProvider)
        assertSame(provider, PluginRouterClient.getProvider("pluginwebdiff_tv_search", "/eva/provider"))
    }

    @Test
    fun mainPageShowsItsText() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals("插件页面1", (content as TextView).text.toString())
    }

    @Test
    fun activityRunsOnTheWrappedContextAndStartsThroughTheHooks() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity's resources are PluginResources, and they are the very object its
        // pluginResource property returns.
        assertTrue(activity.baseContext is ContextWrapper)
        assertTrue(activity.resources is PluginResources)
        assertSame(activity.pluginResource, activity.resources)

        val intent = Intent(activity, SearchActivity::class.java)
        activity.startActivity(intent)
        // The intent is passed on unchanged, not replaced by a copy.
        assertSame(intent, shadowOf(activity).nextStartedActivity)
        shadowOf(activity).clearNextStartedActivities()

        val fragment = ResultFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "caller").commitNow()
        // Request code 5 starts for a result, and receiveResult then routes the answer back to the
        // fragment's onActivityResult with that code.
        activity.startActivityFromFragment(fragment, intent, 5)
        assertSame(intent, shadowOf(activity).nextStartedActivityForResult.intent)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(5 to Activity.RESULT_OK, fragment.result)
        shadowOf(activity).clearNextStartedActivities()
        // 0x10000 is past the lower 16 bits that a fragment's request code may use, so the start
        // throws and nothing is started.
        assertThrows(IllegalArgumentException::class.java) {
            activity.startActivityFromFragment(fragment, intent, 0x10000)
        }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}

/**
 * Records the request and result codes of the last answer it receives.
 */
class ResultFragment : Fragment() {
    var result: Pair<Int, Int>? = null

    /**
     * It is marked deprecated because it overrides the deprecated Fragment.onActivityResult, which
     * silences that warning.
     */
    @Deprecated("")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        result = requestCode to resultCode
    }
}
