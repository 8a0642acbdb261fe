// Stand-in for the plug-in framework's Resources: a Resources over the given context's assets.
package res

import android.content.Context
import android.content.res.Resources

@Suppress("DEPRECATION")
class PluginResources(context: Context) :
    Resources(context.assets, context.resources.displayMetrics, context.resources.configuration)
