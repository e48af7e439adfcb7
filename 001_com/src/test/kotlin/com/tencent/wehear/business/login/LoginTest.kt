package com.tencent.wehear.business.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.central.AccountManager
import app.central.IdentityProvider
import app.central.SchemeMatcher
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.wehear.MainActivity
import com.tencent.wehear.R
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.business.album.TrackBasicTopTabHostFragment
import com.tencent.wehear.business.setting.AboutFragment
import com.tencent.wehear.business.setting.BonusSettingFragment
import com.tencent.wehear.business.setting.CancelAccountFragment
import com.tencent.wehear.business.setting.ClearCacheFragment
import com.tencent.wehear.business.setting.FeatureSettingFragment
import com.tencent.wehear.business.setting.SettingDarkModeFragment
import com.tencent.wehear.business.setting.SettingFragment
import com.tencent.wehear.business.setting.SettingPlayFragment
import com.tencent.wehear.business.setting.TeensModeSettingFragment
import com.tencent.wehear.business.setting.SettingPrivacyAccountFragment
import com.tencent.wehear.business.setting.SettingPrivacyFragment
import com.tencent.wehear.business.setting.TeensModePasswordSettingFragment
import com.tencent.wehear.business.setting.VolumeTestFragment
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.ds.DataSourceTestFragment
import extensions.registerAutoRead
import app.util2.CommonUtils
import com.tencent.wehear.business.setting.ClipImageActivity
import com.tencent.weread.ds.hear.user.UserTO
import java.io.File
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The login jobs, run from the start (StartRunner.Host: the manifest's Application, the API stand-in). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginTest {

    @get:Rule
    val api = OwnApiServer()

    private fun skipSwitch(): CompoundButton = AppHost.top()!!.findViewById(R.id.setting_skip_audio_begin_end_id)!!

    private fun session(): Account = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get()

    @Test
    fun guestLoginSignsInAndGoesOnToTheGivenScheme() {
        AppHost.signInAsGuest("wehear://settingPlay")
        assertTrue("${AppHost.top()}", AppHost.top() is MainActivity)
        assertTrue(AppHost.shownTexts().toString(), "Skip intros and outros" in AppHost.shownTexts())
        assertTrue(session().guestLogin)
        assertEquals(200, api.call("GET", "/mine", session()))
    }

    /** Without WeChat on the device, its login goes to the QR code page, which fetches its ticket from the server. */
    @Test
    fun weChatLoginWithoutWeChatOpensTheQrCodePage() {
        AppHost.start()
        AppHost.click("同意并继续")
        AppHost.click("Log in with WeChat")
        AppHost.click("同意")
        AppHost.settle(1000)
        AppHost.follow()
        val page = (AppHost.top() as LoginActivity).currentFragment
        assertTrue("$page", page is LoginQrCodeFragment)
        assertTrue(api.state.calls.toString(), api.state.calls.any { it.startsWith("GET /wxticket 200") })
    }

    /** A guest's login sheet (the album page's share needs a WeChat login): its WeChat button goes on to the login (QR code, without WeChat). */
    @Test
    fun theLoginSheetShownToAGuestGoesOnToTheWeChatLogin() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "一位女飞行员的非洲回忆。")
        AppHost.signInAsGuest()
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", album.albumId))
        AppHost.settle(2000)
        val page = (AppHost.top() as AlbumActivity).currentFragment as TrackBasicTopTabHostFragment
        (TrackBasicTopTabHostFragment::class.java.getDeclaredField("topBarShareIcon").apply { isAccessible = true }.get(page) as View).performClick()
        AppHost.settle(1000)
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("Not logged in", "Log in to continue")))
        AppHost.click("微信登录")
        assertTrue("${AppHost.top()}", (AppHost.top() as LoginActivity).currentFragment is LoginQrCodeFragment)
    }

    /** A WeChat user logs out on the settings page and confirms: the login page shows, and nobody is signed in. */
    @Test
    fun aWeChatUserLogsOutOnTheSettingsPage() {
        signInWithWeChat()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://setting")
        AppHost.settle(1000)
        AppHost.follow()
        AppHost.click("Log out")
        // The confirm sheet's own "Log out" button.
        val confirm = ArrayList<View>().also { AppHost.dialogs().last().window!!.decorView.findViewsWithText(it, "Log out", View.FIND_VIEWS_WITH_TEXT) }
        confirm.single().performClick()
        AppHost.settle(2000)
        AppHost.follow()
        assertTrue("${AppHost.top()}", AppHost.top() is LoginActivity)
        val accounts = GlobalContext.get().get<AccountManager>()
        assertEquals(null, accounts.getCurrentAccount())
        assertEquals(null, accounts.getUserId())
    }

    /** A WeChat user's session the server no longer knows is refreshed with the refresh token (/login) and the request sent again. */
    @Test
    fun anExpiredWeChatSessionIsRefreshedWithTheRefreshToken() {
        signInWithWeChat()
        open("wehear://settingPlay")
        session().skey = "expired" // a skey the server does not know, as one it has let expire
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
        skipSwitch().performClick()
        AppHost.settle(1000)
        assertEquals(listOf("POST /updateconfig 401", "POST /login 200", "POST /updateconfig 200"), api.state.calls.filter { "/updateconfig" in it || "/login" in it }.takeLast(3))
        assertEquals(200, api.call("GET", "/mine", session()))
    }

    /** A WeChat login by QR code: it is scanned and confirmed in WeChat, whose SDK hands the page the authorization code. */
    private fun signInWithWeChat() {
        weChatLoginWithoutWeChatOpensTheQrCodePage()
        ((AppHost.top() as LoginActivity).currentFragment as LoginQrCodeFragment).onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx-code")
        AppHost.settle(1000)
        AppHost.follow()
        assertFalse(session().guestLogin)
    }

    /** Each settings and debug route, opened by its link after a guest login, shows its page. */
    @Test
    fun eachSettingsRouteOpensItsPage() {
        AppHost.signInAsGuest("wehear://setting")
        val pages = mapOf(
            "setting" to SettingFragment::class, "settingPlay" to SettingPlayFragment::class,
            "settingDarkMode" to SettingDarkModeFragment::class, "settingTeensMode" to TeensModeSettingFragment::class,
            "settingFeature" to FeatureSettingFragment::class,
            "settingPrivacy" to SettingPrivacyFragment::class, "settingPrivacyAccount" to SettingPrivacyAccountFragment::class,
            "settingBonus" to BonusSettingFragment::class, "settingClearCache" to ClearCacheFragment::class,
            "settingAbout" to AboutFragment::class, "settingTeensModePassword" to TeensModePasswordSettingFragment::class,
            "cancelAccount" to CancelAccountFragment::class, "volumeTest" to VolumeTestFragment::class,
            "dataSourceTest" to DataSourceTestFragment::class,
        )
        for ((route, page) in pages) {
            GlobalContext.get().get<SchemeMatcher>().matches("wehear://$route")
            AppHost.settle(300)
            AppHost.follow()
            val shown = (AppHost.top() as MainActivity).currentFragment
            assertTrue("$route: $shown", page.isInstance(shown))
        }
    }

    @Test
    fun anExpiredSessionIsRefreshedAndTheRequestSentAgain() {
        AppHost.signInAsGuest("wehear://settingPlay")
        val expired = session().skey
        // The same device signs in elsewhere: the server replaces the app's session.
        val deviceId = GlobalContext.get().get<IdentityProvider>().getDeviceId()
        assertEquals(200, api.call("POST", "/guestLogin", null, """{"deviceId":"$deviceId"}"""))
        assertEquals(401, api.call("GET", "/mine", session()))
        // A device that is up for a while: the refresh is not held back as a repeat of one a moment ago.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20))
        skipSwitch().performClick()
        AppHost.settle(1000)
        assertNotEquals(expired, session().skey)
        assertEquals(200, api.call("GET", "/mine", session()))
    }

    @Test
    fun aPlaySettingChangedOnItsPageIsKeptAndReadBack() {
        AppHost.signInAsGuest("wehear://settingPlay")
        val before = skipSwitch().isChecked
        skipSwitch().performClick()
        AppHost.settle(1000)
        AppHost.top()!!.finish()
        GlobalContext.get().get<app.central.SchemeMatcher>().matches("wehear://settingPlay")
        AppHost.settle(1000)
        AppHost.follow()
        assertEquals(!before, skipSwitch().isChecked)
    }

    @Test
    fun aDarkModeChosenOnItsPageIsKeptAndReadBack() {
        AppHost.signInAsGuest("wehear://settingDarkMode")
        val followSystem = { AppHost.top()!!.findViewById<CompoundButton>(R.id.setting_dark_mode_follow_system_id)!! }
        if (followSystem().isChecked) followSystem().performClick()
        AppHost.click("Dark")
        open("wehear://settingDarkMode")
        assertFalse(followSystem().isChecked)
        assertTrue(checked("Dark"))
        assertFalse(checked("Light"))
    }

    @Test
    fun teensModeIsTurnedOnWithAPasswordAndOffOnlyWithIt() {
        AppHost.signInAsGuest("wehear://settingTeensMode")
        AppHost.click("开启青少年模式")
        AppHost.type("1234")
        assertTrue(AppHost.shownTexts().toString(), "青少年模式已开启" in AppHost.shownTexts())
        assertTeensMode(true)
        AppHost.click("关闭青少年模式")
        AppHost.type("4321")
        assertTrue(AppHost.shownTexts().toString(), "密码错误，请重试" in AppHost.shownTexts())
        AppHost.type("1234")
        assertTrue(AppHost.shownTexts().toString(), "青少年模式未开启" in AppHost.shownTexts())
        assertTeensMode(false)
    }

    /** Teens mode as the app reads it (the account's setting) and as the stand-in keeps it, with its password. */
    private fun assertTeensMode(on: Boolean) {
        val setting = AccountSetting().registerAutoRead(true)
        assertEquals(on, setting.parentalControl)
        assertEquals("1234", setting.parentalControlPwd)
        val kept = api.state.account(session().vid)!!.settings
        assertEquals("$on", kept["parentalControl"].toString())
        assertEquals("\"1234\"", kept["parentalControlPwd"].toString())
    }

    @Test
    fun aNicknameSavedOnTheEditProfilePageIsKeptAndReadBack() {
        AppHost.signInAsGuest("wehear://editProfile")
        AppHost.type("听友小明")
        AppHost.click("保存")
        GlobalContext.get().get<app.central.SchemeMatcher>().matches("wehear://editProfile")
        AppHost.settle(1000)
        AppHost.follow()
        assertTrue(AppHost.shownTexts().toString(), "听友小明" in AppHost.shownTexts())
        assertEquals("听友小明", api.state.account(session().vid)!!.name)
    }

    /** An avatar on the edit profile page: a photo taken, cropped on the crop screen, and saved to the stand-in. */
    @Test
    fun anAvatarTakenAndCroppedOnTheEditProfilePageIsUploaded() {
        AppHost.signInAsGuest("wehear://editProfile")
        val page = AppHost.top()!!
        page.findViewById<View>(R.id.user_info_edit_avatar)!!.performClick()
        AppHost.settle(500)
        // The user has allowed the camera, so taking a photo goes straight to it.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        AppHost.click("Take photo")
        // The camera, not in the app, writes its photo to the file the app handed it.
        val capture = AppHost.elsewhere.single { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        File(AppHost.app.cacheDir, "images").listFiles()!!.single().outputStream()
            .use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null)
        AppHost.settle(500)
        AppHost.follow()
        val clip = AppHost.top() as ClipImageActivity
        AppHost.click("完成")
        shadowOf(page).receiveResult(clip.intent, shadowOf(clip).resultCode, shadowOf(clip).resultIntent)
        AppHost.settle(500)
        AppHost.click("保存")
        AppHost.settle(1000)
        val avatar = api.state.account(session().vid)!!.avatar
        assertTrue(avatar, avatar.endsWith(".jpg"))
        assertEquals(avatar, (CommonUtils.loginStateLiveData.value as UserTO).avatar)
    }

    /** Opens [scheme] anew through the app's router, the page shown before closed. */
    private fun open(scheme: String) {
        AppHost.top()!!.finish()
        GlobalContext.get().get<app.central.SchemeMatcher>().matches(scheme)
        AppHost.settle(1000)
        AppHost.follow()
    }

    /** Whether the settings row titled [title] shows its checkmark. */
    private fun checked(title: String): Boolean {
        fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
        val row = views(AppHost.top()!!.window.decorView).filterIsInstance<QMUICommonListItemView>().single { it.text.toString() == title }
        return row.accessoryContainerView.getChildAt(0).visibility == View.VISIBLE
    }
}
