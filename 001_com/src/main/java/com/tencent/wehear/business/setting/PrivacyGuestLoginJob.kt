/*
 * From the privacy settings item, shows the login sheet with a guest-mode tip, and when its
 * callback fires, runs the ad opt-out job.
 */
package com.tencent.wehear.business.setting

import app.central.AccountManager
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import of.AppScope
import kotlinx.coroutines.launch
import app.login.listeners.showLoginSheet
import org.koin.core.component.get

class PrivacyGuestLoginJob(
    private val fragment: SettingPrivacyFragment,
    private val view: QMUICommonListItemView,
) {
    fun execute() {
        val loginManager = fragment.get<AccountManager>()
        showLoginSheet(
            view.context,
            viewModel = fragment.schemeFrameViewModel,
            tips = "当前处于游客模式"
        ) {
            // execute is a suspend function, so the callback starts it as a coroutine in AppScope.
            AppScope.launch {
                PrivacyAdsOptOutJob(loginManager, fragment).execute()
            }
        }
    }
}
