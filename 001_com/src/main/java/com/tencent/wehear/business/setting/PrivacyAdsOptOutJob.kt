/*
 * Builds the ad-personalization opt-out page URL for the current account and hands it to the
 * fragment's scheme handler to open as a browse page. Signed-in accounts with an openid get an
 * encrypted user-info parameter appended to the URL. Guests and accounts without one get the plain
 * URL.
 */
package com.tencent.wehear.business.setting

import app.central.currentAccount
import app.central.AccountManager
import app.scheme.SchemeUrls
import com.qq.e.tg.TangramUtil
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.service.UserInfoDataForAds
import kotlinx.serialization.json.Json
import org.koin.core.component.get

class PrivacyAdsOptOutJob(
    private val loginManager: AccountManager,
    private val fragment: SettingPrivacyFragment,
) {
    suspend fun execute() {
        // The credential check with these two scopes runs first, and the account is read only
        // after it returns.
        loginManager.checkCredential(false, "snsapi_userinfo,snsapi_friend")

        // With no current account the job ends here and opens no page.
        val account = fragment.get<AccountManager>().currentAccount?.get<Account>() ?: return

        val url = if (account.guestLogin || account.openid.isNullOrBlank()) {
            // Guests and accounts without an openid open the page without user info.
            "https://optout.example/ads/wxoptout.html?media_source=101004&lang=zh_cn"
        } else {
            val data = UserInfoDataForAds("YOUR_WECHAT_APP_ID", account.openid!!)
            val json = Json.encodeToString(UserInfoDataForAds.serializer(), data)
            // The JSON holding the app id and openid is encrypted and appended as the info
            // parameter exactly as returned, with no further encoding done here.
            val encrypted = TangramUtil.encryptUserData(json)
            "https://optout.example/ads/wxoptout.html?media_source=101004&lang=zh_cn&info=$encrypted"
        }

        fragment.schemeHandler.handle(SchemeUrls.agreement("browse", true, "url", url))
    }
}
