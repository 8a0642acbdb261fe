/*
 * Drives the loading and empty overlay that registLoadEmptyView attaches to the result fragment's
 * view through an error, a retry, a second error and a success.
 */
package com.torbedor.drama.plugin.search

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseVMFragmentTest {

    @Test
    fun overlayShowsLoadingThenNetErrorAndRetryAsksAgain() {
        val activity = openSearchPage()
        activity.searchBox.setText("斗罗")
        activity.findViewById<View>(R.id.tv_search).performClick()
        val fragment = activity.waitForResults()
        fragment.registLoadEmptyView(fragment.view as ViewGroup)
        assertEquals(View.VISIBLE, fragment.loading.visibility)
        assertEquals(View.GONE, fragment.mLayoutEmpty.visibility)

        // An error not caused by a retry swaps the spinner for the empty layout without a toast.
        fragment.netError()
        assertEquals(View.GONE, fragment.loading.visibility)
        assertEquals(View.VISIBLE, fragment.mLayoutEmpty.visibility)
        assertNull(ShadowToast.getTextOfLatestToast())

        // This is counted before the click, so the retry must make exactly one new result request.
        val requests = resultRequests()
        fragment.mViewRetry.performClick()
        assertEquals(View.VISIBLE, fragment.loading.visibility)
        assertEquals(View.GONE, fragment.mLayoutEmpty.visibility)
        assertEquals(requests + 1, resultRequests())

        // The error that follows a retry shows the toast and leaves isClickError false.
        fragment.netError()
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast())
        assertEquals(false, fragment.isClickError)

        fragment.netSuccess()
        assertEquals(View.GONE, fragment.mLayoutEmpty.visibility)
        // Success also leaves the loading view's animator set null.
        assertNull(fragment.loading.mAnimatorSet)
    }
}
