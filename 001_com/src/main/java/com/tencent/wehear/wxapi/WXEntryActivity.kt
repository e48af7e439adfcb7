/*
 * Hosts the entry activity that the WeChat SDK opens to deliver a request or response, and a
 * companion object with shared helpers around that SDK. Callers wrap an SDK call in
 * runWithWxTransaction, which registers a one-slot channel under a unique transaction key in a
 * static map. When WeChat answers, onResp looks up that channel by the response's transaction
 * string and sends the response there, so the suspended caller can receive it. The channel map and
 * the cached IWXAPI are static, so they outlive any single activity instance, and the activity
 * finishes after each callback.
 */
package com.tencent.wehear.wxapi

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.central.AppLoggers
import app.observer.KoinHolder.koinApplication
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.channels.Channel
import java.lang.reflect.InvocationTargetException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import of.AppScope

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object {
        private const val TAG = "WXEntryActivity"

        /**
         * Filled lazily by getApi and dropped by resetApi, so the next getApi call builds a new
         * WXApi.
         */
        private var api: IWXAPI? = null;

        /**
         * Maps each open transaction key to the channel its caller waits on; entries are added and
         * removed in runWithWxTransaction and read in onResp.
         */
        private val wxMsgChannelMap = HashMap<String, Channel<BaseResp>>()

        fun getApi(): IWXAPI {
            return api ?: WXApi().api.also {
                api = it
            }
        }

        fun resetApi() {
            api = null
        }

        /**
         * Calls the SDK's internal signature check by reflection on the WeChat package. Returns
         * false if the check itself throws, and true if the lookup or call fails any other way.
         */
        fun checkWXSignature() : Boolean {
            try {
                val cls = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                val declaredMethod = cls.getDeclaredMethod("validateAppSignatureForPackage", Context::class.java, String::class.java, Boolean::class.java)
                return declaredMethod.invoke(null, koinApplication.koin.get<Application>(), MM_PACKAGE_NAME, true) as Boolean
            } catch (e: InvocationTargetException) {
                AppLoggers.defaultLogger.error(TAG, "check WX Signature failed", e)
                return false
            } catch (e: Exception) {
                AppLoggers.defaultLogger.error(TAG, "check WX Signature failed", e)
            }
            return true
        }

        /**
         * A missing package yields false; any other failure is logged and treated as installed.
         */
        fun isWXInstalled(): Boolean {
            val packageManager = koinApplication.koin.get<Application>().packageManager
            return try {
                val packageInfo: PackageInfo? =
                    packageManager.getPackageInfo(MM_PACKAGE_NAME, 0)
                packageInfo != null
            } catch (e: Exception) {
                if (e is PackageManager.NameNotFoundException) {
                    false
                } else {
                    AppLoggers.defaultLogger.debug(TAG, "check isWXInstalled fail:$e")
                    true
                }
            }
        }

        /**
         * Returns Int.MAX_VALUE when the version cannot be read, so a "version at least N" check
         * by the caller passes.
         */
        fun getWxVersionCode(): Int {
            val packageManager = koinApplication.koin.get<Application>().packageManager
            return try {
                val pi = packageManager.getPackageInfo(MM_PACKAGE_NAME, 0)
                pi.versionCode
            } catch (e: Exception) {
                AppLoggers.defaultLogger.error(TAG, "get WeChat VersionCode faield", e)
                Int.MAX_VALUE
            }
        }

        /**
         * Runs on the main dispatcher, and all map reads and writes in this method happen there.
         * The key is the prefix plus the current time in milliseconds, e.g. prefix "pay" gives
         * "pay1700000000000". With cancelPrev, every open transaction whose key starts with the
         * prefix is closed and dropped first. The finally block closes and unregisters the channel
         * however block ends, so a response that arrives later finds no entry.
         */
        suspend fun <T> runWithWxTransaction(
            prefix: String,
            cancelPrev: Boolean,
            block: suspend (transaction: String, channel: Channel<BaseResp>) -> T
        ) = withContext(Dispatchers.Main.immediate) {
            val tagPrefix = prefix
            if (cancelPrev) {
                val it = wxMsgChannelMap.iterator()
                while (it.hasNext()) {
                    val entry = it.next()
                    if (entry.key.startsWith(tagPrefix)) {
                        entry.value.close()
                        it.remove()
                    }
                }
            }
            // Capacity 1 lets onResp buffer one response without suspending, even if block is not
            // yet receiving.
            val channel = Channel<BaseResp>(1)
            val transactionKey = "${tagPrefix}${System.currentTimeMillis()}"
            wxMsgChannelMap[transactionKey] = channel

            try {
                block.invoke(transactionKey, channel)
            } finally {
                channel.close()
                wxMsgChannelMap.remove(transactionKey)
            }
        }

        const val APP_ID = "YOUR_WECHAT_APP_ID"

        const val MM_PACKAGE_NAME = "com.tencent.mm"

        const val MINI_PROGRAM_APP_ID = "YOUR_MINI_PROGRAM_ID"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            getApi().handleIntent(intent, this)
        } catch (e: Exception) {
            AppLoggers.defaultLogger.error(TAG, "WXEntryActivity handle intent failed: ", e)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent below returns the new one rather than the intent
        // the activity was created with.
        setIntent(intent)
        try {
            getApi().handleIntent(getIntent(), this)
        } catch (e: Exception) {
            AppLoggers.defaultLogger.error(TAG, "WXEntryActivity handle intent failed: ", e)
        }
    }

    override fun onReq(baseReq: BaseReq) {
        AppLoggers.defaultLogger.debug(TAG, "WXEntryActivity.onReq:$baseReq")
        finish()
    }

    /**
     * Responses are routed only by matching baseResp.transaction against the registered keys; an
     * unknown or empty transaction finds no channel and is dropped. The send runs in AppScope, so
     * the activity can finish without waiting for it.
     */
    override fun onResp(baseResp: BaseResp) {
        AppLoggers.defaultLogger.debug(
            TAG,
            "WXEntryActivity.onResp err: ${baseResp.errCode}, msg: ${baseResp.errStr}, type: ${baseResp.type}"
        )
        val coroutineScope = AppScope
        coroutineScope.launch {
            wxMsgChannelMap[baseResp.transaction]?.also { channel ->
                if (channel.isClosedForSend || channel.isClosedForReceive) {
                    return@launch
                }
                channel.send(baseResp)
            }
        }
        finish()
    }
}
