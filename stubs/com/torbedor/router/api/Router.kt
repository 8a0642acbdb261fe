// Stand-in for the host's router: providers registered by path, looked up by path.
package com.torbedor.router.api

import java.util.concurrent.ConcurrentHashMap

interface IProvider

interface IBinder {
    fun map()
}

class Router private constructor() {
    private val providers = ConcurrentHashMap<String, IProvider>()

    fun addProvider(path: String, provider: IProvider) {
        providers[path] = provider
    }

    fun getProvider(path: String): IProvider? = providers[path]

    companion object {
        private val instance = Router()

        @JvmStatic
        fun getInstance(): Router = instance
    }
}
