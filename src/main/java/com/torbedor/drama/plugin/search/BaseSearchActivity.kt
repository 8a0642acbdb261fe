package com.torbedor.drama.plugin.search

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy

/**
 * Base of the search pages: goes immersive, then builds the page in three steps.
 */
abstract class BaseSearchActivity : AppCompatBaseActivityProxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is drawn over the content, so subclasses pad their root by its height.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()
        initView()
        initData()
        initListener()
    }

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()
}
