/*
 * Hosts plugin activities on the app's activity base by swapping in a plugin-aware base context
 * and resources, and by passing lifecycle and launch calls through ActivityHooks.
 * attachBaseContext picks the context and builds pluginResource, which getResources then serves.
 * onCreate applies the theme named by getThemeName before the hooks run. Launches go through hook
 * interception first, and fragment requests pack the fragment index into the high 16 bits of the
 * request code.
 */
package com.torbedor.modulep.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import hook.ActivityHooks;
import hook.PluginContextProvider;

import com.torbedor.base.ActivityBase;
import com.torbedor.base.theme.ThemeProvider;

import res.PluginResources;

import java.lang.reflect.Field;

public abstract class AppCompatBaseActivityProxy extends ActivityBase {


  public PluginResources pluginResource;

  @Override public void attachBaseContext(Context newBaseContext) {
    //这里替换baseContext
    Context contextWrapper = ActivityHooks.wrapBaseContext(this, newBaseContext);
    // The wrapper is used only when it is non-null and differs from the incoming context; a null
    // or unchanged result falls back to the provider's context, and if that is also missing,
    // attachment aborts.
    if (contextWrapper != null && contextWrapper != newBaseContext) {
      newBaseContext = contextWrapper;
    } else {
      newBaseContext = PluginContextProvider.getFallbackContext();
      if (newBaseContext == null) {
        throw new IllegalStateException("newBaseContext is null");
      }
    }

    // Built before the superclass attaches, so getResources already returns plugin resources
    // during attachment; before this point getResources falls back to the superclass.
    pluginResource = new PluginResources(newBaseContext);
    super.attachBaseContext(newBaseContext);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // 先设置宿主主题，再调用插件钩子
    setTheme(ThemeProvider.getInstance().getThemeIdByName(getThemeName()));
    ActivityHooks.beforeCreate(this, savedInstanceState);
    super.onCreate(savedInstanceState);
    ActivityHooks.afterCreate(this, savedInstanceState);
  }

  @Override public void onDestroy() {
    ActivityHooks.beforeDestroy(this);
    super.onDestroy();
  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    ActivityHooks.beforeRestoreInstanceState(this, savedInstanceState);
    // Any Throwable from restoring saved state is discarded after the hook has seen the bundle, so
    // the activity carries on without the restored state.
    try {
      super.onRestoreInstanceState(savedInstanceState);
    } catch (Throwable e) {
    }
  }

  @Override public void startActivity(Intent intent) {
    if (ActivityHooks.interceptStartActivity(this, intent)) {
      return;
    }
    super.startActivity(intent);
  }

  @Override public void startActivityForResult(Intent intent, int requestCode) {
    startActivityForResult(intent, requestCode, null);
  }

  public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
    // A request code of -1 means no result is wanted, so it skips the fragment encoding.
    if (requestCode == -1) {
      startActivityForResult(intent, -1);
    } else {
      if ((0xffff0000 & requestCode) != 0) {
        throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
      } else {
        int fragmentRequestCode;
        try {
          Field field = Fragment.class.getDeclaredField("mIndex");
          boolean isAccessible = field.isAccessible();
          if (!isAccessible) {
            field.setAccessible(true);
          }
          if (!isAccessible) {
            field.setAccessible(isAccessible);
          }
          int mIndex = (Integer) field.get(fragment);
          // The fragment index plus one fills the high 16 bits and the caller's code fills the low
          // 16; for index 2 and code 5 this gives (3 << 16) + 5 = 196613.
          fragmentRequestCode = ((mIndex + 1) << 16) + (requestCode & 0xffff);
        } catch (Throwable e) {
          // Current fragment libraries have no index field: FragmentActivity then routes the
          // request through the fragment, which gets the result under the caller's code.
          super.startActivityFromFragment(fragment, intent, requestCode);
          return;
        }
        startActivityForResult(intent, fragmentRequestCode);
      }
    }
  }

  @Override public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
    if (ActivityHooks.interceptStartActivityForResult(this, intent, requestCode, options)) {
      return;
    }
    // Launch options are passed on only from API 16 up; on older versions they are dropped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      super.startActivityForResult(intent, requestCode, options);
    } else {
      super.startActivityForResult(intent, requestCode);
    }
  }

  @Override public void overridePendingTransition(int enterAnim, int exitAnim) {

  }

  @Override public Resources getResources() {
    if (pluginResource != null) {
      return pluginResource;
    }
    return super.getResources();
  }

  @Override public Context getBaseContext() {
    return super.getBaseContext();
  }

  @Override public Resources.Theme getTheme() {
    // AppCompat 创建 SubDecor 时返回按主题名取得的主题
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    for (int i = 0; i < stackTrace.length; ++i) {
      // Matches only when obtainStyledAttributes was called directly by createSubDecor, which is
      // the next frame down the stack.
      if (stackTrace[i].getMethodName().equals("obtainStyledAttributes") && stackTrace[i + 1].getMethodName().equals("createSubDecor")) {

        Log.e("themelog", "============================find");
        return ThemeProvider.getInstance().getThemeContextByName(PluginContextProvider.getThemeContext(), getThemeName()).getTheme();
      }
    }
    return super.getTheme();
  }

  @Override public String getPackageCodePath() {
    return super.getPackageCodePath();
  }

  public String getThemeName() {
    return "Theme_Appcompat";
  }
}
