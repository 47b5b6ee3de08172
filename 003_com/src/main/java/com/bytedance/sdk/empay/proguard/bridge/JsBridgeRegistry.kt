/*
 * Routes a web page's named bridge call to a method on a module object registered for that web
 * view. Modules are kept per WebView in a WeakHashMap, so an entry goes away once its WebView is
 * no longer strongly reachable elsewhere. Registration, unregistration and privilege writes are
 * synchronized on the registry. call checks the privilege map, asks each bridge index for the
 * class and method info of the name, picks the first module of that view that is an instance of
 * the class, builds the arguments from the method's BridgeParam list and invokes it reflectively.
 * Failures reach the page through the BridgeCallback as a result code rather than being thrown.
 */
package com.bytedance.sdk.empay.proguard.bridge

import android.webkit.WebView
import com.bytedance.sdk.bridge.BridgeMethodInfo
import com.bytedance.sdk.bridge.BridgeParam
import com.bytedance.sdk.bridge.BridgeRegistry
import com.bytedance.sdk.bridge.SubscriberInfo
import com.bytedance.sdk.empay.proguard.callback.BridgeCallback
import org.json.JSONObject
import java.util.WeakHashMap

/**
 * The bridge modules of each web view, and the dispatch of a page's call to the module method
 * that the bridge indexes name for it. A name whose privilege was set to "private" is refused.
 */
class JsBridgeRegistry private constructor() {
    private val modules = WeakHashMap<WebView, MutableList<Any>>()
    private val privileges = HashMap<String, String>()

    @Synchronized
    fun registerBridgeModule(bridgeModule: Any, webView: WebView) {
        // The same module object is added once per view, so a second registration does nothing.
        // Two different modules of one class can both be added, but call uses the first one that
        // matches.
        val list = modules.getOrPut(webView) { ArrayList() }
        if (!list.contains(bridgeModule)) {
            list.add(bridgeModule)
        }
    }

    @Synchronized
    fun unregisterBridgeModule(bridgeModule: Any, webView: WebView) {
        // Removing from a view with no list, or removing a module that is not listed, does
        // nothing; an emptied list stays in the map.
        modules[webView]?.remove(bridgeModule)
    }

    @Synchronized
    fun registerEventPrivilege(event: String, privilege: String) {
        // A later registration for the same event replaces the earlier privilege; in call only the
        // value "private" has an effect.
        privileges[event] = privilege
    }

    /**
     * Calls the method of [name] on the module of [webView] that serves it, with its params read
     * from [params]. Returns false, and answers the callback, when nothing serves the name.
     */
    fun call(webView: WebView, name: String, params: JSONObject?, callback: BridgeCallback?): Boolean {
        // Checked before the lookup, so a private name is refused even when a module could serve
        // it.
        if (privileges[name] == "private") {
            callback?.onBridgeResult(BridgeResult(BridgeResult.CODE_NO_HANDLER, "no privilege: $name", null))
            return false
        }
        val target = find(name)
        // The lock is held only while scanning the view's module list; the invoke below runs
        // without it.
        val module = target?.let { (type, _) -> synchronized(this) { modules[webView]?.firstOrNull { type.isInstance(it) } } }
        if (target == null || module == null) {
            callback?.onBridgeResult(BridgeResult(BridgeResult.CODE_NO_HANDLER, "no handler: $name", null))
            return false
        }
        val info = target.second
        // A null params object is replaced with an empty one, so every value param falls back to
        // its default. Arguments follow the declared BridgeParam order, which must match the
        // method's parameter order for invoke to accept them.
        val args = info.params.map { arg(it, params ?: JSONObject(), callback) }.toTypedArray()
        return try {
            // The method's return value is discarded, so the page gets an answer only if the
            // method calls the callback itself. Method.invoke wraps an exception thrown inside the
            // method in InvocationTargetException, so e.cause puts the real error into the
            // message.
            info.method.invoke(module, *args)
            true
        } catch (e: Exception) {
            callback?.onBridgeResult(BridgeResult.fail("$name failed: ${e.cause ?: e}"))
            false
        }
    }

    private fun find(name: String): Pair<Class<*>, BridgeMethodInfo>? {
        // Indexes are tried in the order getBridges returns them. The first one that maps the name
        // to a class and has a method of that name for it wins; the others are skipped with
        // continue.
        for (index in BridgeRegistry.getBridges()) {
            val classes = HashMap<String, Class<*>>()
            index.getSubscriberClassMap(classes)
            val type = classes[name] ?: continue
            val infos = HashMap<Class<*>, SubscriberInfo>()
            index.getSubscriberInfoMap(infos, name)
            val method = infos[type]?.methods?.firstOrNull { it.name == name } ?: continue
            return Pair(type, method)
        }
        return null
    }

    private fun arg(param: BridgeParam, params: JSONObject, callback: BridgeCallback?): Any? {
        // A callback-kind param receives this call's callback no matter what name or type it has.
        if (param.kind == BridgeParam.KIND_CALLBACK) {
            return callback
        }
        val key = param.name
        val default = param.defaultValue
        // Int and Boolean use the default only when it is of the matching boxed type, otherwise 0
        // or false. An absent "count" with default 5 gives 5, while "7" gives 7 because optInt
        // coerces numeric strings. Any other type, String included, gets optString when the key
        // exists (3 becomes "3"); otherwise it gets the default as given, possibly null.
        return when (param.type) {
            Int::class.javaPrimitiveType -> params.optInt(key, default as? Int ?: 0)
            Boolean::class.javaPrimitiveType -> params.optBoolean(key, default as? Boolean ?: false)
            // The name __all_params__ passes the whole params object. Other JSONObject params get
            // the nested object, or null when it is absent or not an object.
            JSONObject::class.java -> if (key == "__all_params__") params else params.optJSONObject(key)
            else -> if (params.has(key)) params.optString(key) else default
        }
    }

    /**
     * One registry for the process, shared by every web view through instance.
     */
    companion object {
        @JvmStatic
        val instance: JsBridgeRegistry = JsBridgeRegistry()
    }
}
