/*
 * Shows a minimal activity whose whole content is a single centered TextView on white. The view is
 * built in code, with no layout resource.
 */
package com.torbedor.drama.plugin.search

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.torbedor.modulep.proxy.AppCompatBaseActivityProxy

class MainActivity : AppCompatBaseActivityProxy() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = TextView(this)
        v.setBackgroundColor(Color.WHITE)
        v.text = "插件页面1"
        v.gravity = Gravity.CENTER
        setContentView(v)
    }
}
