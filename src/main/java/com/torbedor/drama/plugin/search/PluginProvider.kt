/*
 * An IProvider with no members of its own, annotated with router path "/eva/provider".
 */
package com.torbedor.drama.plugin.search

import com.torbedor.router.annotation.Provider
import com.torbedor.router.api.IProvider

@Provider(path = "/eva/provider")
class PluginProvider: IProvider
