/*
 * Logs out from a SettingFragment. It shows a loading tip, calls AccountManager.logout through
 * Koin and sends a logout event to React Native. It then routes to the login scheme and closes the
 * tip.
 */
package app.setting

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.business.setting.SettingFragment
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import app.central.AccountManager
import app.central.AppLoggers
import app.scheme.SchemeUrls
import org.koin.core.component.get
import com.qmuiteam.qmui.skin.QMUISkinManager

suspend fun SettingFragment.logoutCoroutine() {
    AppLoggers.defaultLogger.d(TAG, "logout account in setting")
    // Returns before any dialog is shown when the fragment has no activity.
    val context = activity ?: return
    val loadingDialog = QMUITipDialog.Builder(context).apply {
        setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
        setTipWord("正在退出账号")
        setSkinManager(QMUISkinManager.defaultInstance(context))
    }.create()
    loadingDialog.show()
    try {
        get<AccountManager>().logout()
        sendRNJSEvent(WRRCTNativeEvent.createLogoutEvent())
    } catch (e: Throwable) {
        AppLoggers.defaultLogger.e(TAG, "logout error:", e)
    }
    // Runs after the try, so the login page still opens and the tip still closes when logout or
    // the event send throws; that error is only logged.
    schemeHandler.matches(SchemeUrls.create("login", false).build())
    loadingDialog.dismiss()
}
