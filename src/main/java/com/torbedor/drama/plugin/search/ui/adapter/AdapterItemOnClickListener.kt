/*
 * Callback that an adapter calls with the clicked view and its position.
 */
package com.torbedor.drama.plugin.search.ui.adapter

import android.view.View

interface AdapterItemOnClickListener {
    fun onItemOnClick(view: View, position: Int)
}
