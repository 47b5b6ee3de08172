/*
 * Reflection-based index that maps JS bridge method names to the BridgeApi methods that serve
 * them. getSubscriberInfoMap fills a static name-to-class table on first use. It then registers
 * every bridge method of the class that owns the requested name and copies the whole static cache
 * into the caller's map. Both tables are static, so entries built through one instance are shared
 * by all instances.
 */
package com.bytedance.sdk.bridge;

import com.alralin.nounsdk.proguard.bridge2.BridgeApi;
import com.alralin.nounsdk.proguard.page.PageEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeIndex_js_bridge implements SubscriberIndex {
   /**
    * For each class, the info of every registered bridge method, keyed by its JS name.
    */
   private static Map<Class<?>, MethodInfoMap> sSubscriberInfoMap = new HashMap<>();
   private static Map<String,Class<?>> sClassNameMap = new HashMap<>();


   /**
    * Registers all six BridgeApi methods at once, whichever name triggered the call. Calling it
    * again puts the same keys and replaces the earlier entries; any other class is ignored.
    */
   public void putSubscriberInfoMap(Class<?> sub) {
      try{
         if (sub.equals(BridgeApi.class)) {

            putSubscriberInfo(BridgeApi.class, BridgeApi.class.getDeclaredMethod("close"),"close","public","ASYNC",new BridgeParamInfo[]{});

            putSubscriberInfo(BridgeApi.class, BridgeApi.class.getDeclaredMethod("onPageVisible", new Class[]{PageEvent.class}),"onPageVisible","public","ASYNC",new BridgeParamInfo[]{new BridgeParamInfo(1)});

            putSubscriberInfo(BridgeApi.class, BridgeApi.class.getDeclaredMethod("onPageInvisible", new Class[]{PageEvent.class}),"onPageInvisible","public","ASYNC",new BridgeParamInfo[]{new BridgeParamInfo(1)});

            putSubscriberInfo(BridgeApi.class, BridgeApi.class.getDeclaredMethod("setSwipeEnabled"),"setSwipeEnabled","public","ASYNC",new BridgeParamInfo[]{});

            putSubscriberInfo(BridgeApi.class, BridgeApi.class.getDeclaredMethod("setSwipeDisabled"),"setSwipeDisabled","public","ASYNC",new BridgeParamInfo[]{});

            // setTitle takes two parameters, described under the names title and __all_params__,
            // and is registered with protected access level.
            putSubscriberInfo(BridgeApi.class, BridgeApi.class.getDeclaredMethod("setTitle", new Class[]{String.class,JSONObject.class}),"setTitle","protected","ASYNC",new BridgeParamInfo[]{new BridgeParamInfo(0,String.class,"title","",false),new BridgeParamInfo(0,JSONObject.class,"__all_params__",null,false)});

            return ;
         }

      } catch (NoSuchMethodException e) {
         e.printStackTrace();
         // If any lookup fails, the class's whole entry is removed, dropping the methods already
         // put for it as well.
         sSubscriberInfoMap.remove(sub);
      }
   }


   private static void putSubscriberInfo(
           Class<?> sub,
           Method methodName,
           String methodNameStr,
           String methodAccessLevelStr,
           String methodThreadStr,
           BridgeParamInfo[] methodParams) {

      // Lets reflective invocation reach the method even if it is not public.
      methodName.setAccessible(true);
      MethodInfoMap methodInfoMap;
      if (sSubscriberInfoMap.containsKey(sub)) {
         methodInfoMap = sSubscriberInfoMap.get(sub);
      } else {
         methodInfoMap = new MethodInfoMap();
         sSubscriberInfoMap.put(sub, methodInfoMap);
      }

      methodInfoMap.put(
              methodNameStr,
              new BridgeMethodInfo(
                      methodName,
                      methodNameStr,
                      methodAccessLevelStr,
                      methodThreadStr,
                      methodParams
              )
      );
   }

   @Override
   public void getSubscriberInfoMap(Map<Class<?>, MethodInfoMap> subscriberInfoMap, String methodName) {
      if (sClassNameMap.isEmpty()) {
         getSubscriberClassMap();
      }
      // An unknown name registers nothing, but the cache built by earlier calls is still copied
      // out.
      if (sClassNameMap.containsKey(methodName)) {
         putSubscriberInfoMap(sClassNameMap.get(methodName));
      }

      subscriberInfoMap.putAll(sSubscriberInfoMap);
   }

   private void getSubscriberClassMap() {
      try {
         sClassNameMap.put("close", BridgeApi.class);
         sClassNameMap.put("onPageVisible", BridgeApi.class);
         sClassNameMap.put("onPageInvisible", BridgeApi.class);
         sClassNameMap.put("setSwipeEnabled", BridgeApi.class);
         sClassNameMap.put("setSwipeDisabled", BridgeApi.class);
         sClassNameMap.put("setTitle", BridgeApi.class);
         
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap) {
      // Refills the table on every call; the puts are idempotent because their keys and values are
      // fixed.
      getSubscriberClassMap();

      subscriberClassMap.putAll(sClassNameMap);
   }
}
