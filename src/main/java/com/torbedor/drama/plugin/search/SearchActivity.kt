/*
 * Hosts the search screen. It sets the layout, puts a SearchDefaultFragment in the content
 * container and passes it the hint word from the launching intent. Back-key presses go to
 * whichever search fragments are attached instead of closing the activity directly.
 */
package com.torbedor.drama.plugin.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.drama.plugin.search.cons.SEARCH_HINT_WORD
import com.torbedor.drama.plugin.search.cons.TYPE_FROM_ONKEYDOWN
import com.torbedor.drama.plugin.search.ui.fragment.SearchDefaultFragment
import com.torbedor.drama.plugin.search.ui.fragment.SearchResultFragment

open class SearchActivity : BaseSearchActivity() {

    override fun initView() {
        setContentView(R.layout.activity_search)
        //处理沉浸式后状态栏覆盖的问题
        findViewById<View>(R.id.root_view).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
    }

    override fun initData() {
        // Null when the intent has no extras or no hint. The null is still put into the fragment's
        // arguments.
        val hintWord = intent.extras?.getString(SEARCH_HINT_WORD)

        val defaultFragment = SearchDefaultFragment()
        val ft = supportFragmentManager.beginTransaction()
        val argument = Bundle()
        argument.putString(SEARCH_HINT_WORD, hintWord)
        defaultFragment.setArguments(argument)
        ft.replace(R.id.search_main_view_content_root_view, defaultFragment)
        // Commits even after state is saved, so this transaction may be lost if the activity is
        // later restored.
        ft.commitAllowingStateLoss()
    }

    override fun initListener() {

    }

    //点击返回键逻辑处理
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back event is handled here; held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val fragments = supportFragmentManager.fragments
            if (!fragments.isEmpty()) {
                // Every attached fragment of either type gets goBack.
                for (fragment in fragments) {
                    if (fragment is SearchDefaultFragment) {
                        fragment.goBack()
                    }
                    if (fragment is SearchResultFragment) {
                        fragment.goBack(TYPE_FROM_ONKEYDOWN)
                    }
                }
            }
            // The back key is always consumed, so the fragments decide what happens next.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
