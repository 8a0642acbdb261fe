/*
 * Unit checks for the shared helpers: JSON copying and guarded puts, the log wrapper's levels, and
 * the search page's highlight conversion and logging.
 */
package com.torbedor.drama.plugin.search

import android.util.Log
import app.util.JsonUtil
import app.util.LogWrapper
import com.torbedor.drama.plugin.search.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UtilTest {

    @Test
    fun copyJsonMakesAnIndependentDeepCopy() {
        val original = JSONObject("""{"a":1,"inner":{"b":"x"}}""")
        val copy = JsonUtil.copyJson(original)
        // The nested object is a different instance, so edits to the copy leave the original
        // alone.
        assertNotSame(original.getJSONObject("inner"), copy.getJSONObject("inner"))
        copy.getJSONObject("inner").put("b", "y")
        assertEquals("x", original.getJSONObject("inner").getString("b"))
        assertEquals(original.toString(), JsonUtil.copyJson(original).toString())
        assertThrows(NullPointerException::class.java) { JsonUtil.copyJson(null) }
    }

    @Test
    fun putQuietlyAddsOrSwallowsTheError() {
        val json = JSONObject()
        JsonUtil.putQuietly(json, "n", 3)
        // org.json rejects NaN, so this put fails; putQuietly swallows the error and the key stays
        // absent.
        JsonUtil.putQuietly(json, "bad", Double.NaN)
        assertEquals("""{"n":3}""", json.toString())
    }

    @Test
    fun eachLogLevelReachesAndroidsLog() {
        val error = RuntimeException("boom")
        LogWrapper.verbose("T", "v")
        LogWrapper.verboseWithThrowable("T", "vt", error)
        LogWrapper.debug("T", "d")
        LogWrapper.debugWithThrowable("T", "dt", error)
        LogWrapper.info("T", "i")
        LogWrapper.infoWithThrowable("T", "it", error)
        LogWrapper.warn("T", "w")
        LogWrapper.warnWithThrowable("T", "wt", error)
        // warnThrowable takes no message, so its entry logs a null message along with the
        // throwable.
        LogWrapper.warnThrowable("T", error)
        LogWrapper.error("T", "e")
        LogWrapper.errorWithThrowable("T", "et", error)
        val logs = ShadowLog.getLogsForTag("T")
        // Eleven calls give eleven entries in call order, each at its named level; only the
        // WithThrowable variants and warnThrowable carry the error.
        assertEquals(
            listOf(Log.VERBOSE, Log.VERBOSE, Log.DEBUG, Log.DEBUG, Log.INFO, Log.INFO, Log.WARN, Log.WARN, Log.WARN, Log.ERROR, Log.ERROR),
            logs.map { it.type })
        assertEquals(listOf("v", "vt", "d", "dt", "i", "it", "w", "wt", null, "e", "et"), logs.map { it.msg })
        assertEquals(listOf(null, error, null, error, null, error, null, error, error, null, error), logs.map { it.throwable })
    }

    @Test
    fun highlightTagsBecomeColouredFontAndLogGoesToTheWrapper() {
        // Every em pair becomes a font tag with the same colour, not only the first, and text
        // outside the tags is kept.
        assertEquals("<font color=\"#EB5E2F\">斗罗</font>大陆<font color=\"#EB5E2F\">斗罗</font>",
            Utils.dealHighLight("<em>斗罗</em>大陆<em>斗罗</em>"))
        Utils.log("hello")
        // Utils.log writes a single entry under the SearchResultFragment tag.
        assertEquals("hello", ShadowLog.getLogsForTag("SearchResultFragment").single().msg)
    }
}
