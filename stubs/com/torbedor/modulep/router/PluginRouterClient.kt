// Stand-in for the plug-in framework's router client: a plug-in's providers by plug-in and path,
// each created once, on first lookup; other paths fall back to the host's router.
package com.torbedor.modulep.router

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

object PluginRouterClient {
    private val classNames = HashMap<String, String>()
    private val instances = HashMap<String, IProvider>()

    @JvmStatic
    fun addProvider(plugin: String, path: String, clazz: Class<out IProvider>) = addPath(plugin, path, clazz.name)

    @JvmStatic
    @Synchronized
    fun addPath(plugin: String, path: String, className: String) {
        classNames["$plugin$path"] = className
    }

    @JvmStatic
    @Synchronized
    fun getProvider(plugin: String, path: String): IProvider? {
        val key = "$plugin$path"
        val className = classNames[key] ?: return Router.getInstance().getProvider(path)
        return instances.getOrPut(key) {
            Class.forName(className).getDeclaredConstructor().newInstance() as IProvider
        }
    }
}
