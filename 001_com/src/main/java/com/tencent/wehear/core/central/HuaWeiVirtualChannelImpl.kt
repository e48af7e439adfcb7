/*
 * Looks up the app's install referer on Huawei devices for use as a channel ID. getChannelId runs
 * on the IO dispatcher and first queries the Huawei app market content provider. Only when that
 * gives a blank value does it fall back to binding the HMS channel service. Failures on either
 * path are logged and become an empty string, so callers get "" instead of an exception.
 */
package com.tencent.wehear.core.central

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.activity.LogTagOwner
import app.central.AppConfig
import app.central.AppLoggers
import app.central.ChannelIdSource
import app.central.bindHuaWeiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

class HuaWeiVirtualChannelImpl(
    val context: Context,
    private val appConfig: AppConfig,
) : ChannelIdSource, LogTagOwner {
    companion object {
        private suspend fun HuaWeiVirtualChannelImpl.fetchRefererFromAidl(): String {
            return try {
                val intent = Intent("com.huawei.android.hms.CHANNEL_SERVICE")
                // Non-debug builds with a flavorId of 0 or more bind the production HMS package,
                // and all other builds bind the test package.
                if (!appConfig.isDebug && appConfig.flavorId >= 0) {
                    intent.setPackage("com.huawei.hwid")
                } else {
                    intent.setPackage("com.huawei.pps.hms.test")
                }
                AppLoggers.defaultLogger.i(TAG, "parseHuaWeiRefererFormAIDL package: ${intent.`package`}")
                // The limit is 5000 ms. The TimeoutCancellationException it throws is caught
                // below, so a slow service yields "".
                withTimeout(5000) {
                    bindHuaWeiService(this@fetchRefererFromAidl, intent)
                }
            } catch (throwable: Throwable) {
                AppLoggers.defaultLogger.e(TAG, "parseHuaWeiRefererFormAIDL failed", throwable)
                ""
            }
        }

        /**
         * optString returns "" when channelInfo is absent, and malformed JSON is caught, so both
         * cases give "".
         */
        fun HuaWeiVirtualChannelImpl.parseChannelJson(channelJson: String): String {
            AppLoggers.defaultLogger.d(TAG, "parseChannelJson channelJson:$channelJson")
            return try {
                JSONObject(channelJson).optString("channelInfo")
            } catch (throwable: Throwable) {
                AppLoggers.defaultLogger.e(TAG, "parseChannelJson exception", throwable)
                ""
            }
        }
    }


    override suspend fun getChannelId(): String {
        return withContext(Dispatchers.IO) {
            var referer = ""
            val uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5")
            val cr: ContentResolver = context.contentResolver
            try {
                // The package name goes in as the selection argument, and use closes the cursor
                // even on failure.
                cr.query(uri, null, null, arrayOf("com.tencent.wehear"), null)?.use { cursor ->
                    cursor.moveToFirst()
                    // Columns 0 to 2 are referer, click time and install time. An empty cursor
                    // makes getString throw, which the catch turns into the fallback path.
                    val marketReferer = cursor.getString(0)
                    val clickTime = cursor.getString(1)
                    val installTime = cursor.getString(2)
                    AppLoggers.defaultLogger.i(TAG, "referer = $marketReferer; clickTime = $clickTime; installTime = $installTime")
                    if (marketReferer != null) {
                        referer = marketReferer
                    }
                }
            } catch (throwable: Throwable) {
                AppLoggers.defaultLogger.e(TAG, "parseHuaWeiRefererFromMarket failed", throwable)
            }
            // isBlank also sends a whitespace-only referer to the fallback.
            if (!referer.isBlank()) {
                return@withContext referer
            }
            // Market provider gave nothing usable, ask the HMS channel service instead
            referer = fetchRefererFromAidl()
            return@withContext referer
        }
    }
}
