package com.tencent.wehear.business.setting

import android.content.Context
import android.content.SharedPreferences
import app.central.AccountManager
import app.central.PrefsProvider
import app.central.SchemeMatcher
import com.tencent.wehear.arch.SearchScrollLayout
import com.tencent.weread.ds.hear.user.UserTO
import app.network.connectivity.NetworkConnectivity
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.tencent.wehear.module.deploy.UpgradeResp
import com.tencent.wehear.core.report.LogCollect
import app.configuration.BooleanConfigurationItem
import app.configuration.ConfigurationItem
import app.configuration.ILinkDebugIpConfigItem
import app.configuration.StringConfigurationItem
import com.tencent.wehear.module.version.AppUpdateManager
import app.central.IdentityProvider
import app.getSessionOrNull
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.service.MineService
import ilink.ILinkService
import ilink.getILinkId
import kotlinx.coroutines.runBlocking
import org.koin.core.scope.Scope

/** True when the signed-in account came from a guest login. */
fun AccountManager.isGuest(): Boolean = getCurrentAccount()?.getOrNull<Account>()?.guestLogin == true

/** The signed-in user's vid, or null when no one is signed in. */
fun AccountManager.vid(): Long? = getUserId()

/** The signed-in account's scope, or null when no one is signed in. */
fun AccountManager.accountScope(): Scope? = getCurrentAccount()

val IdentityProvider.deviceId: String get() = getDeviceId()

/** The user's own wave filter switch, which wins over the feature value. */
fun MineService.isLocalFilterOn(): Boolean = isAttachedToWavefilter()

fun MineService.setLocalFilterOn(on: Boolean) = updateWavefilterInfo(on)

/** The iLink user id stored at the last iLink login of the signed-in user; null without a session. */
fun ILinkService.getILinkId(): String? = getSessionOrNull()?.let { session -> runBlocking { session.getILinkId() } }

/** Common preferences: the process-wide shared default store. */
fun PrefsProvider.getCommonPrefs(): SharedPreferences = getSharedDefault()

/** The process's connectivity, as getInstance gives it. */
fun NetworkConnectivity.Companion.get(context: Context): NetworkConnectivity = getInstance(context)

/** The profile's self-introduction, which the edit screen calls the signature. */
val UserTO.signature: String get() = intro

val UserTO.userId: Long get() = vid

/** The web view pool object itself, under the names the account screens use. */
val ComboXWebViewPool.instance: ComboXWebViewPool get() = this
val ComboXWebViewPool.webViewPool: ComboXWebViewPool get() = this

/** Whether the span underlines its text. */
var QMUITouchableSpan.needUnderline: Boolean
    get() = isNeedUnderline
    set(value) = setIsNeedUnderline(value)

/** An upgrade newer than the running app is on offer. */
fun AppUpdateManager.isNewVersion(resp: UpgradeResp): Boolean = needsUpgrade(resp)

/** Installs the downloaded upgrade, or downloads it first. */
fun AppUpdateManager.startUpgrade(resp: UpgradeResp) = installOrDownload(resp)

/** The upgrade's release notes. */
val UpgradeResp.content: String get() = updateUrl

/** Reports an app-upgrade action (the About screen's update button) with its context. */
fun LogCollect.report(action: Int, actionContext: String) = logPatchReport(action, actionContext)

/** A configuration item's label and stored value, under the names the feature list binds. */
val ConfigurationItem<*>.desc: String get() = getDesc()

suspend fun BooleanConfigurationItem.value(): Boolean = getValue()

suspend fun StringConfigurationItem.value(): String = getValue()

val ILinkDebugIpConfigItem.DESCRIPTION: String get() = getDesc()

val ILinkDebugIpConfigItem.ENABLED: Boolean get() = isEnabled()

/** Opens the scheme, as matches does. */
fun SchemeMatcher.handle(scheme: String): Boolean = matches(scheme)

/** Sets what a tap on the fake search bar does. */
fun SearchScrollLayout.setOnSearchClick(block: () -> Unit) {
    onSearchClick = block
}
