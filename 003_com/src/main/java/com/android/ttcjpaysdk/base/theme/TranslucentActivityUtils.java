/*
 * Calls Activity's hidden convertToTranslucent and convertFromTranslucent through reflection and
 * returns true only when the reflective call finishes without throwing; any failure is swallowed
 * and reported as false. convertActivityToTranslucent finds Activity's nested class whose simple
 * name contains TranslucentConversionListener, wraps a TranslucentHandler in a dynamic proxy of
 * it, and hands that proxy to the hidden method. The two private helpers probe the same methods
 * first, so an absent method gives false rather than a thrown error.
 */
package com.android.ttcjpaysdk.base.theme;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// Switches an activity's translucency through hidden Activity methods, resolved by reflection.
public class TranslucentActivityUtils {
  /**
   * Answers every call made on the listener proxy. It reads the first argument as a Boolean and
   * runs the callback only when that value is true and a callback exists. A call without such an
   * argument throws inside the try and is ignored.
   */
  private static class TranslucentHandler implements InvocationHandler {
    private TranslucentCallback callback;

    TranslucentHandler(TranslucentCallback callback) {
      this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      try {
        if (((Boolean) args[0]).booleanValue() && this.callback != null) {
          this.callback.onComplete();
        }
      } catch (Exception unused) {
      }
      return null;
    }
  }

  public interface TranslucentCallback {
    void onComplete();
  }

  public static boolean convertActivityFromTranslucent(Activity activity) {
    // Returns false without calling anything unless every hidden method the conversion needs can
    // be looked up.
    if (!isTranslucentConversionSupported(activity)) {
      return false;
    }
    try {
      Method declaredMethod = Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
      declaredMethod.setAccessible(true);
      declaredMethod.invoke(activity, new Object[0]);
      return true;
    } catch (Throwable unused) {
      return false;
    }
  }

  public static boolean convertActivityToTranslucent(Activity activity) {
    if (!hasConvertFromTranslucent(activity)) {
      return false;
    }
    Class cls = null;
    try {
      // If no nested class matches, cls stays null, the proxy creation below throws, and the catch
      // returns false.
      for (Class cls2 : Activity.class.getDeclaredClasses()) {
        if (cls2.getSimpleName().contains("TranslucentConversionListener")) {
          cls = cls2;
        }
      }
      TranslucentHandler handler = new TranslucentHandler(null);
      Object newProxyInstance = Proxy.newProxyInstance(
        Activity.class.getClassLoader(),
        new Class[]{cls},
        handler
      );
      // From API 21 the hidden method also takes ActivityOptions, so the activity's current
      // options, read through the hidden getActivityOptions, are passed along with the proxy.
      if (Build.VERSION.SDK_INT >= 21) {
        Method declaredMethod = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
        declaredMethod.setAccessible(true);
        Object invoke = declaredMethod.invoke(activity, new Object[0]);
        Method declaredMethod2 = Activity.class.getDeclaredMethod("convertToTranslucent", cls, ActivityOptions.class);
        declaredMethod2.setAccessible(true);
        declaredMethod2.invoke(activity, newProxyInstance, invoke);
      } else {
        Method declaredMethod3 = Activity.class.getDeclaredMethod("convertToTranslucent", cls);
        declaredMethod3.setAccessible(true);
        declaredMethod3.invoke(activity, newProxyInstance);
      }
      return true;
    } catch (Throwable unused) {
      return false;
    }
  }

  private static boolean hasConvertFromTranslucent(Activity activity) {
    try {
      Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
      return true;
    } catch (Throwable unused) {
      return false;
    }
  }

  private static boolean isTranslucentConversionSupported(Activity activity) {
    try {
      Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
      Class cls = null;
      for (Class cls2 : Activity.class.getDeclaredClasses()) {
        if (cls2.getSimpleName().contains("TranslucentConversionListener")) {
          cls = cls2;
        }
      }
      if (Build.VERSION.SDK_INT >= 21) {
        Method declaredMethod = Activity.class.getDeclaredMethod("getActivityOptions", new Class[0]);
        declaredMethod.setAccessible(true);
        declaredMethod.invoke(activity, new Object[0]);
        Activity.class.getDeclaredMethod("convertToTranslucent", cls, ActivityOptions.class);
      } else {
        Activity.class.getDeclaredMethod("convertToTranslucent", cls);
      }
      return true;
    } catch (Throwable unused) {
      return false;
    }
  }
}
