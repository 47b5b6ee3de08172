/*
 * Makes sure outgoing requests carry a bd_did query parameter taken from AppLogProxy, and blocks
 * the request thread until a did is known. intercept leaves the URL alone if it already has the
 * parameter. Otherwise it appends the current did, or waits on a shared condition when there is
 * none yet. The companion object registers itself as an AppLog data observer when it is
 * initialized. Each id callback runs checkDid, which, once a did exists, unregisters the observer
 * and wakes every waiting request. The lock and condition belong to the companion, so all
 * interceptor instances share them.
 */
package com.bytedance.pangrowth.net

import android.net.Uri
import android.util.Log
import com.bytedance.applog.IDataObserver
import com.bytedance.pangrowth.net.k3.Interceptor
import com.bytedance.pangrowth.net.k3.Request
import com.bytedance.pangrowth.net.k3.Response
import com.bytedance.alralin.reward.helper.AppLogProxy
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

// 动态补齐did，防止did为空的时候发起请求

class DidInterceptor : Interceptor {
    override fun intercept(chain : Interceptor.Chain): Response {
        // 动态获取did
        var request = chain.request()
        // When a did is already known, checkDid runs first, so the observer is removed and any
        // threads still waiting are released.
        if (AppLogProxy.getDid().isNotBlank()) {
            checkDid()
        }

        // 请求中已有bd_did字段时直接放过
        val hasDid = hasDidParam(chain.request())
        // There are three paths: the URL already has bd_did and passes unchanged; AppLogProxy has
        // a did and it is appended at once; or there is none and the thread waits.
        if (!hasDid) {
            Log.w("Wait4DidInterceptor", "url no did!!!! url = "+chain.request().url())
            val callingDid = AppLogProxy.getDid()

            // 如果此时app内部和applog已经有did，直接使用
            if (!callingDid.isNullOrEmpty()) {
                Log.w("Wait4DidInterceptor", "url no did,but Applog has did,fill it, url = "+chain.request().url())
                request = appendDid(chain.request(), callingDid, AppLogProxy.getDid())
            } else { // did为空时，使用condition等待回调完再进行补齐
                // The did is read again under the lock because it may have arrived after the first
                // read. checkDid signals while holding the same lock, so the signal cannot land
                // between this read and the await.
                lock.lock()
                val currentDid = AppLogProxy.getDid()
                // 此时did已经取到，直接补齐
                if (!currentDid.isNullOrEmpty()) {
                    Log.w("Wait4DidInterceptor", "url no did,but Applog has did,fill it, url = "+chain.request().url())
                    request = appendDid(chain.request(), currentDid, AppLogProxy.getDid())
                } else { // did取不到，进入等待did，直到回调到来或超时
                    Log.w("Wait4DidInterceptor", "must wait for did synchronized, url = "+chain.request().url())
                    try {
                        // The calling thread waits until checkDid sees a non-empty did and
                        // signals, at most 15 s (NetworkManager's connect timeout), so a did
                        // that never arrives does not hang it. After that wait, or on an interrupt
                        // (caught), the request proceeds without bd_did.
                        if (condition.await(15, TimeUnit.SECONDS)) {
                            Log.w("Wait4DidInterceptor", "got did, resume request")
                            // 等待结束，说明did已经下发，直接补齐
                            request = appendDid(request, AppLogProxy.getDid(), AppLogProxy.getDid())
                        }
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
                lock.unlock()
            }
        }
        // request is still the original one when the URL already had bd_did, or when no did
        // arrived before the wait ended.
        Log.w("Wait4DidInterceptor", "final url = "+request.url())
        return chain.proceed(request)
    }

    /**
     * 判断URL中是否包含did
     * @param request
     * @return bd_did字段是否存在
     */
    private fun hasDidParam(request : Request) : Boolean {
        // A bd_did that is present but empty counts as missing, so such URLs go through appendDid,
        // which replaces the empty value.
        var requestUri = Uri.parse(request.url().toString())
        var did = requestUri.getQueryParameter("bd_did")
        return !did.isNullOrEmpty()
    }

    /**
     * 为请求动态补齐did（新参数放到前面）
     * @param request 原有请求
     * @param value 动态获取的did
     * @return 补齐参数后的新请求
     */
    private fun appendDid(request : Request, value : String, cdid : String?) : Request {
        val originalUrl = request.url()
        val uri = Uri.parse(originalUrl.toString())

        // 如果已经包含did参数，直接返回原请求
        val existingDid = uri.getQueryParameter("bd_did")
        // This repeats hasDidParam's test, so the method changes nothing when it is called on a
        // URL that already has a did.
        if (!existingDid.isNullOrEmpty()) {
            return request
        }

        // 提取原有参数
        val originalParams = HashMap<String, List<String>>()
        // Rebuilt with bd_did first. A HashMap keeps every value of a repeated key but no key
        // order, e.g. "?a=1&a=2" becomes "?bd_did=X&a=1&a=2".
        for (paramName in uri.queryParameterNames) {
            // An empty bd_did is dropped here, so the rebuilt URL holds only the new value.
            if (paramName != "bd_did") {
                originalParams[paramName] = uri.getQueryParameters(paramName)
            }
        }

        // 创建Builder并设置基础URI部分
        val builder = Uri.Builder()
            .scheme(uri.scheme)
            .encodedAuthority(uri.encodedAuthority)
            .path(uri.path)
            .fragment(uri.fragment)

        // 首先添加新参数（放到前面）
        builder.appendQueryParameter("bd_did", value)


        // getQueryParameters returned decoded values, and appendQueryParameter encodes them again
        // when the query is rebuilt.
        for((key, values) in originalParams){
            for (value in values) {
                builder.appendQueryParameter(key, value)
            }
        }

        // 重建URL并创建新请求
        val rebuildUrl = builder.build()
        return request.newBuilder().url(rebuildUrl.toString()).build()
    }

    /**
     * Only one observer registration, lock and condition exist, and every interceptor instance and
     * waiting thread uses them.
     */
    companion object DidObserver : IDataObserver {
        val lock : ReentrantLock
        val condition : Condition

        init {
            Log.d("Wait4DidInterceptor", "init")
            AppLogProxy.addDataObserver(this)
            lock = ReentrantLock()
            condition = lock.newCondition()
        }

        /**
         * Both id callbacks ignore their arguments and read the did from AppLogProxy again.
         */
        override fun onIdLoaded(did: String?, iid: String?, ssid: String?) {
            notifyDidReady()
        }

        override fun onRemoteIdGet(success: Boolean, did: String?, iid: String?, ssid: String?, udid: String?, openudid: String?, clientudid: String?) {
            notifyDidReady()
        }

        /**
         * The config, AB config and vid callbacks take no part in did handling.
         */
        override fun onRemoteConfigGet(success: Boolean, config: JSONObject?) {}
        override fun onRemoteAbConfigGet(success: Boolean, config: JSONObject?) {}
        override fun onAbVidsChange(vids: String?, extVids: String?) {}

        // did非空时移除监听，并唤醒等待did的请求
        private fun checkDid() {
            Log.d("Wait4DidInterceptor", "checkDid did = " + AppLogProxy.getDid())
            // While there is no did, the observer stays registered, so a later id callback can try
            // again.
            if (AppLogProxy.getDid().isEmpty()) {
                return
            }
            // After the first non-empty did the observer is removed, and later requests rely on
            // intercept reading AppLogProxy directly.
            AppLogProxy.removeDataObserver(this)
            lock.lock()
            try {
                // This wakes every thread waiting in intercept; each one then reads the did again
                // before appending it.
                condition.signalAll()
            } catch (e : Exception) {
                e.printStackTrace()
            }
            lock.unlock()
        }

        /**
         * 内部方法：校验did
         */
        private fun notifyDidReady() {
            Log.d("Wait4DidInterceptor", "onDeviceIdGet did = " + AppLogProxy.getDid())
            checkDid()
        }
    }
}
