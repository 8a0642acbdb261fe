// Stand-ins for the plug-in framework's activity hooks and context provider. The framework is not
// rebuilt: the base context is wrapped and every start is left to the system; every context that
// the plug-in asks for is the application's.
package hook

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle

object ActivityHooks {
    @JvmStatic
    fun wrapBaseContext(activity: Activity, base: Context): Context = ContextWrapper(base)

    @JvmStatic
    fun beforeCreate(activity: Activity, savedInstanceState: Bundle?) {}

    @JvmStatic
    fun afterCreate(activity: Activity, savedInstanceState: Bundle?) {}

    @JvmStatic
    fun beforeDestroy(activity: Activity) {}

    @JvmStatic
    fun beforeRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {}

    @JvmStatic
    fun interceptStartActivity(activity: Activity, intent: Intent?): Boolean = false

    @JvmStatic
    fun interceptStartActivityForResult(activity: Activity, intent: Intent?, requestCode: Int, options: Bundle?): Boolean = false
}

object PluginContextProvider {
    internal var application: Context? = null

    @JvmStatic
    fun getContext(): Context = application!!

    @JvmStatic
    fun getPluginContext(): Context = getContext()

    @JvmStatic
    fun getThemeContext(): Context = getContext()

    @JvmStatic
    fun getFallbackContext(): Context? = application
}
