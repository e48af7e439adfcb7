/*
 * Builds the app, device and session snapshot that React Native asks for, and resolves a promise
 * with it. The public `getAppInfo` takes the promise and delegates to a private builder, which
 * reads account state through Koin and reads the skin and notch state from QMUI. The "user" entry
 * comes from the account's cached live-data value first. If that is empty, it falls back to a
 * blocking IO lookup by vid. Member info is read last, and only when the `isGuest` value computed
 * at the start is 0.
 */
package com.tencent.wehear.reactnative.util

import android.app.Application
import android.content.Context
import platform.Platform
import app.reactnative.wizard.JsonBridge
import app.central.AccountManager
import app.central.AppLoggers
import app.central.MemberRepository
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.weread.ds.hear.user.UserTO
import app.SessionDispatchers
import app.util.PlatformUtils
import com.qmuiteam.qmui.util.QMUINotchHelper
import app.jsonmodel.AppJson
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.network.AppHeaders
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import com.qmuiteam.qmui.skin.QMUISkinManager
import app.user.UserService

class RNAppInfo : KoinComponent {
    companion object {
        /**
         * Created on first access; the default `lazy` mode is synchronized, so concurrent first
         * calls share one instance.
         */
        val instance: RNAppInfo by lazy { RNAppInfo() }
    }

    /**
     * `params` is never read. The promise is resolved on the calling thread after the whole map is
     * built, including any blocking user lookup.
     */
    fun getAppInfo(
        params: ReadableMap,
        promise: Promise
    ) {
        val rNAppInfo = RNAppInfo()
        promise.resolve(rNAppInfo.getAppInfo())
    }

    private fun getAppInfo(): ReadableMap {
        val context: Context = GlobalContext.get().get<Application>()
        val dev = PlatformUtils
        val accountManager = get<AccountManager>()
        // Null when there is no current account; then "skey" is stored as null and the vid
        // fallback below has nothing to look up.
        val accountInfo = accountManager.getCurrentAccount()?.get<Account>()
        // Set to 1 when `isLoggedIn()` is true and 0 otherwise. It is read once here and reused
        // for the "isGuest" key and the member-info branch.
        val isGuest =
            if (accountManager.isLoggedIn()) 1 else 0
        val skinManager = get<QMUISkinManager>()
        return Arguments.createMap().apply {
            putString("version", "1.0.50.10106589")
            putString("device", dev.model)
            putString("os", "android")
            putString("osVersion", dev.osVersion)
            putString("userAgent", AppHeaders.buildUserAgent())
            putString("skey", accountInfo?.skey)
            if (accountManager.getCurrentAccount() == null) {
                putNull("user")
                AppLoggers.default.debug("RNAppInfo", "vid is null, loginScope is null")
            } else {
                // The cached value is preferred so the common path never blocks on storage.
                val cacheUser: UserTO? = accountManager.getUserLiveData().value
                if (cacheUser != null) {
                    // Serialized with `AppJson` to a `JsonObject`, then converted to a bridge map.
                    putMap(
                        "user",
                        JsonBridge.toWritableMap(AppJson.json.encodeToJsonElement(cacheUser).jsonObject)
                    )
                    AppLoggers.default.debug(
                        "RNAppInfo",
                        "vid is null, cacheUser is not null, return user=${
                            JsonBridge.toWritableMap(AppJson.json.encodeToJsonElement(cacheUser).jsonObject)
                        }"
                    )
                } else {
                    // `runBlocking` holds the caller until the IO dispatcher finishes. A null
                    // result (no account info, or no stored row for the vid) makes "user" an
                    // explicit null.
                    val target = runBlocking((Platform.dispatchers() as SessionDispatchers).io) {
                        AppLoggers.default.debug(
                            "RNAppInfo",
                            "vid is null, cacheUser is null, accountInfo.vid=${accountInfo?.vid}"
                        )
                        if (accountInfo == null) {
                            return@runBlocking null
                        }
                        UserService.selectJsonObject(accountInfo.vid)?.let { JsonBridge.toWritableMap(it) }
                    }
                    putMap("user", target)
                }
            }
            // theme mode 2 is the dark theme
            putInt(
                "darkMode",
                if (skinManager.currentSkin == 2) 1 else 0
            )
            putInt(
                "isNotchedScreen",
                if (QMUINotchHelper.has3rdNotch(context)) 1 else 0
            )
            putInt(
                "isGuest",
                isGuest
            )
            // Constant 0 regardless of account type.
            putInt("isEmailLogin", 0)

            if (isGuest == 0) {
                // Uses the LiveData's current value without waiting. If it is not loaded yet,
                // "memberInfo" is left out of the map entirely.
                val data = accountManager.getCurrentAccount()?.get<MemberRepository>()?.getMemberInfo()
                data?.value?.also { memberInfo ->
                    val memberInfoMap = Arguments.createMap()
                    memberInfoMap.putBoolean("isMember", memberInfo.isMember)
                    // Bridge maps have no long type, so the timestamps travel as doubles.
                    memberInfoMap.putDouble("startTime", memberInfo.startTime.toDouble())
                    memberInfoMap.putDouble("endTime", memberInfo.endTime.toDouble())
                    putMap("memberInfo", memberInfoMap)
                }
            }
        }
    }
}
