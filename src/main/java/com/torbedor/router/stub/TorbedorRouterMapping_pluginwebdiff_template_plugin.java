/*
 * Registers PluginProvider under the plugin key "pluginwebdiff_tv_search" and path "/eva/provider"
 * twice, once as a provider class and once as a route to its class name.
 */
package com.torbedor.router.stub;

import com.torbedor.drama.plugin.search.PluginProvider;
import com.torbedor.modulep.router.PluginRouterClient;
import com.torbedor.router.api.IBinder;
import com.torbedor.router.api.Router;

public class TorbedorRouterMapping_pluginwebdiff_template_plugin implements IBinder {

  @Override
  public void map() {
    Router.getInstance();
    PluginRouterClient.addProvider("pluginwebdiff_tv_search", "/eva/provider", PluginProvider.class);
    Router.getInstance();
    PluginRouterClient.addPath("pluginwebdiff_tv_search", "/eva/provider", PluginProvider.class.getName());
  }
}
