/*
 * Stores up to eight recent search keywords as one comma-joined string under a single key in a
 * named key-value store, and reads them back. Typed reads and writes dispatch on the reified type,
 * and every write goes through editor, which opens an editor, applies the block and commits it.
 * saveSearchHistory reads the current list, brings a repeated keyword to the front or prepends a
 * new one, then rewrites the whole string. cleanSearchHistory removes the key.
 */
package com.torbedor.drama.plugin.search.utils

import android.content.SharedPreferences
import com.torbedor.mmkvstore.KVStorage

object KVStorageUtil : KVStorage() {
    const val KEY_SEARCH_HISTORY = "search_history"
    const val MMKV_PLUGIN_SEARCH_NAME = "plugin_search"
    @JvmField
    val sp = obtainSP(MMKV_PLUGIN_SEARCH_NAME)

    /**
     * Each call opens a fresh editor for the same store and commits it right after the block, so
     * one block makes one commit.
     */
    private fun editor(block: (edit: SharedPreferences.Editor) -> Unit) {
        val editor = obtainEditor(MMKV_PLUGIN_SEARCH_NAME)
        block.invoke(editor)
        doCommit(editor)
    }

    /**
     * A missing key yields a default instead of null: an empty string, false or zero. Any other
     * type throws IllegalAccessException.
     */
    private inline fun <reified T : Any> readLocalData(key: String): T {
        return when (T::class) {
            String::class -> (sp.getString(key, null) ?: "") as T
            Boolean::class -> sp.getBoolean(key, false) as T
            Float::class -> sp.getFloat(key, 0F) as T
            Long::class -> sp.getLong(key, 0L) as T
            Int::class -> sp.getInt(key, 0) as T
            else -> throw IllegalAccessException("不支持的类型")
        }
    }

    private fun readLocalData1(key: String): Any {
        return sp.getString(key, null) ?: ""
    }

    /**
     * An unsupported type throws inside the editor block, before the block returns and before
     * anything is committed.
     */
    private inline fun <reified T : Any> saveLocalData(key: String, value: T) {
        editor {
            when (T::class) {
                String::class -> it.putString(key, value as String)
                Boolean::class -> it.putBoolean(key, value as Boolean)
                Float::class -> it.putFloat(key, value as Float)
                Long::class -> it.putLong(key, value as Long)
                Int::class -> it.putInt(key, value as Int)
                else -> throw IllegalAccessException("不支持的类型")
            }
        }
    }

    /**
     * Exchanges two slots instead of shifting. Moving a match to index 0 therefore sends the old
     * first item to the match's old slot.
     */
    private fun <T> swap(
        list: MutableList<T>,
        start: Int,
        end: Int
    ) {
        val temp = list[start]
        list[start] = list[end]
        list[end] = temp
    }

    fun cleanSearchHistory() {
        // Writes nothing when the history is already empty.
        if (getSearchHistoryList().isNotEmpty()) {
            editor { edit ->
                edit.remove(KEY_SEARCH_HISTORY)
            }
        }
    }

    fun getSearchHistoryList(): Array<String> {
        val rawValue = readLocalData<String>(KEY_SEARCH_HISTORY)
        // The trailing comma leaves an empty last piece, which dropLastWhile removes. "a,b,c,"
        // becomes [a,b,c], and an empty stored value becomes an empty array.
        val array = rawValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only the first eight entries are returned. This also caps what saveSearchHistory writes
        // back.
        return if (array.size > 8) {
            val firstEight = arrayOfNulls<String>(8)
            System.arraycopy(array, 0, firstEight, 0, 8)
            // The cast holds because arraycopy has filled all eight slots.
            firstEight as Array<String>
        } else {
            array
        }
    }

    /**
     * Example: with stored [a,b,c], keyword c swaps index 0 and 2 and saves "c,b,a,". Keyword d
     * saves "d,a,b,c,". With no history, d saves "d,".
     */
    fun saveSearchHistory(keyword: String) {
        val historyList = getSearchHistoryList().toMutableList()
        //字符串构造器
        val sb = StringBuilder()
        if (historyList.isNotEmpty()) {
            var isKeyExist = false
            historyList.forEachIndexed { index, item ->
                // 判断搜索关键词是否在关键词列表里面
                if (item == keyword) {
                    isKeyExist = true
                    swap(historyList, 0, index)
                }
            }
            // 拼接 list 为 StringBuilder
            historyList.forEach {
                sb.append("$it,")
            }
            if (!isKeyExist) {
                // A new keyword is prepended to the list as read, so up to nine entries can be
                // stored; the next read trims them back to eight.
                sb.insert(0, "$keyword,")
            }
        } else {
            sb.append("$keyword,")
        }
        saveLocalData(KEY_SEARCH_HISTORY, sb.toString())
    }

    /**
     * Prepends the keyword to the raw stored string, which is not trimmed to eight. It writes only
     * when the raw string does not already contain the keyword followed by a comma.
     */
    fun saveSearchHistory1(keyword: String) {
        val rawValue = sp.getString(KEY_SEARCH_HISTORY, "")
        val sb = rawValue?.let { StringBuilder(it) }
        //无论历史记录中是否有该关键词，都将这个关键词插入到历史记录中第一个位置
        sb?.insert(0, "$keyword,")
        if (!rawValue!!.contains("$keyword,")) {
            saveLocalData(KEY_SEARCH_HISTORY, sb.toString())
        }
    }

}
