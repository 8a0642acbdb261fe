/*
 * Sends the user from the plugin to the host's play page: it resolves a player provider through
 * the router by its path and hands it the video id.
 */
package com.torbedor.drama.plugin.search.utils

import android.content.Intent
import com.torbedor.drama.player.IPlayerProvider
import com.torbedor.router.api.Router

/**
 * @description 插件跳转宿主
 */
object PluginBridge {

    fun toPremium(id: String, videoName: String) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) //必须在intent中加上FLAG_ACTIVITY_NEW_TASK标识
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) //防止重复开启

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("id", id)
        intent.putExtra("name", videoName)
        // A failed lookup, or a provider that is not an IPlayerProvider, throws here. The
        // exception is caught and printed, so no navigation happens and the caller does not crash.
        try {
            val playerProvider =
                Router.getInstance().getProvider("/plugin/pluginwebdiff_tv_player/player/provider") as IPlayerProvider
            playerProvider.gotoPlayPage(id, "", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
