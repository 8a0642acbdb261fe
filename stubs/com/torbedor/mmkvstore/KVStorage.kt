// Stand-in for the host's key-value store (its native library does not load here): Android
// SharedPreferences, one instance per name, committed on doCommit.
package com.torbedor.mmkvstore

import android.content.Context
import android.content.SharedPreferences
import hook.PluginContextProvider

open class KVStorage {

    fun obtainSP(name: String): SharedPreferences = synchronized(stores) {
        stores.getOrPut(name) { PluginContextProvider.getContext().getSharedPreferences(name, Context.MODE_PRIVATE) }
    }

    fun obtainEditor(name: String): SharedPreferences.Editor = obtainSP(name).edit()

    fun doCommit(editor: SharedPreferences.Editor) {
        editor.commit()
    }

    private companion object {
        val stores = HashMap<String, SharedPreferences>()
    }
}
