// Stand-in for the host's plug-in Application base. The host app is not rebuilt: this keeps the
// application context for the other stand-ins and registers, with the host router, the providers
// that the host itself offers before it loads a plug-in (HTTP fetcher, player).
package com.torbedor.modulep.base

import android.app.Application
import com.torbedor.app.net.api.HttpFetcher
import com.torbedor.drama.player.PlayerProvider
import com.torbedor.router.api.Router
import hook.PluginContextProvider

open class PluginBaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        PluginContextProvider.application = applicationContext
        Router.getInstance().addProvider("/main/net/fetcher", HttpFetcher())
        Router.getInstance().addProvider("/plugin/pluginwebdiff_tv_player/player/provider", PlayerProvider())
    }
}
