/*
 * Plugin application class for module "pluginwebdiff_template_plugin"; on creation it also runs
 * the module's router mapping.
 */
package com.torbedor.drama.plugin.search

import com.torbedor.modulep.base.PluginBaseApp
import com.torbedor.router.annotation.Module
import com.torbedor.router.stub.TorbedorRouterMapping_pluginwebdiff_template_plugin

@Module("pluginwebdiff_template_plugin")
class APP : PluginBaseApp() {

    override fun onCreate() {
        super.onCreate()
        // Runs after the base app's onCreate.
        TorbedorRouterMapping_pluginwebdiff_template_plugin().map()
    }
}
