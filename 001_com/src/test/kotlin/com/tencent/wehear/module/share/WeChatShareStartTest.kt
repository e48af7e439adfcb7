package com.tencent.wehear.module.share

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import app.central.AccountManager
import app.central.SchemeMatcher
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.wehear.HomeActivity
import com.tencent.wehear.business.album.AlbumActivity
import com.tencent.wehear.business.album.PlayerActivity
import com.tencent.wehear.business.album.TrackPlayerFragment
import com.tencent.wehear.business.album.TrackBasicTopTabHostFragment
import com.tencent.wehear.business.recorder.RecordInviteSelectFriendFragment
import com.tencent.wehear.business.recorder.RecorderActivity
import com.tencent.wehear.core.storage.entity.Account
import com.tencent.wehear.reactnative.modules.CallNativeMethodWithoutCallback
import com.tencent.wehear.reactnative.modules.WRRCTManager
import com.tencent.wehear.ui.dialog.AlbumShareDialogView
import com.tencent.wehear.ui.dialog.RecorderEntrancePopupLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** WeChat's login and the album, poster, track and voice room shares to WeChat, from the start, with WeChat on the device (StartRunner.Host). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeChatShareStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** WeChat installed, signed as the SDK checks it (the SDK keeps WeChat's signature). */
    private fun installWeChat() {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(AppHost.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(signature))
        })
    }

    /** The request the app last sent to WeChat (the intent's extras, as WeChat reads them). */
    private fun sentToWeChat(): Bundle = AppHost.elsewhere.last { it.component?.packageName == "com.tencent.mm" }.extras!!

    /** WeChat's answer: it starts the app's WXEntryActivity with [resp] through the SDK's channel. */
    private fun answer(resp: BaseResp) {
        val bundle = Bundle().also { resp.toBundle(it) }.apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(AppHost.app, MMessageActV2.Args().apply { targetPkgName = AppHost.app.packageName; this.bundle = bundle })
        AppHost.follow()
        AppHost.settle(1000)
        AppHost.follow()
    }

    /** The login page's WeChat login: the app asks WeChat to authorise, WeChat answers with a code. */
    private fun signInWithWeChat(): SendAuth.Req {
        installWeChat()
        AppHost.start()
        AppHost.click("同意并继续")
        AppHost.click("Log in with WeChat")
        AppHost.click("同意")
        val req = SendAuth.Req().apply { fromBundle(sentToWeChat()) }
        answer(SendAuth.Resp().apply { code = "wechat-code"; transaction = req.transaction })
        // Under load the login lands on the home page later than the answer's settle: the test goes on from there.
        AppHost.await { AppHost.top() is HomeActivity }
        AppHost.online()
        return req
    }

    private fun session(): Account = GlobalContext.get().get<AccountManager>().getCurrentAccount()!!.get()

    @Test
    fun theWeChatLoginGetsItsCodeThroughWXEntryActivity() {
        val req = signInWithWeChat()
        assertTrue(req.transaction, req.transaction.startsWith("wxLogin"))
        assertTrue(api.state.calls.toString(), api.state.calls.any { it.startsWith("POST /login 200") })
        assertFalse(session().guestLogin)
    }

    @Test
    fun theAlbumSharedToAWeChatChatIsSentToWeChatAndItsAnswerShown() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "一位女飞行员的非洲回忆。")
        signInWithWeChat()
        val sheet = albumShareSheet(album.albumId)
        // The album's share QR code, made by QrCodeService when the album loads for the share card, reads back as its link.
        val links = File(AppHost.app.cacheDir, "qrcode_cache").listFiles()!!.map { readQrCode(it) }
        assertTrue(links.toString(), "https://share.example/album-share/index?senderVid=${session().vid}&albumId=${album.albumId}" in links)
        val targets = AppHost.texts(sheet)
        assertTrue(targets.toString(), listOf("\"分享给朋友\"", "\"分享到朋友圈\"").all { it in targets })
        // The sheet's card is drawn by React Native, which can't load here: the sheet is handed its picture.
        findSheet(sheet)!!.showShareImages(listOf(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        clickIn(sheet, "分享给朋友")
        AppHost.settle(2000)
        AppHost.follow()
        val req = SendMessageToWX.Req().apply { fromBundle(sentToWeChat()) }
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertTrue(req.message.title, album.name in req.message.title)
        assertTrue(album.albumId in (req.message.mediaObject as WXWebpageObject).webpageUrl)
        answer(SendMessageToWX.Resp().apply { transaction = req.transaction })
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTrackSharedToAWeChatChatFromThePlayersShareSheetIsSentAsMusic() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "一位女飞行员的非洲回忆。")
        val track = api.state.addTrack(album, "第一章 启程", 600_000L)
        signInWithWeChat()
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://trackPlayer?albumId=${album.albumId}&trackId=${track.trackId}")
        AppHost.settle(1000)
        AppHost.follow()
        AppHost.settle(2000)
        val player = AppHost.top() as PlayerActivity
        // The player's share button is drawn by React Native, which sends the app its "share" player command.
        CallNativeMethodWithoutCallback().PlayerCommandToNative(player.currentFragment as TrackPlayerFragment,
            JavaOnlyMap.of("command", "share", "albumId", album.albumId, "trackId", track.trackId))
        AppHost.settle(2000)
        val sheet = shadowOf(AppHost.app).latestPopupWindow.contentView
        assertTrue(AppHost.texts(sheet).toString(), clickIn(sheet, "分享给朋友"))
        AppHost.settle(2000)
        AppHost.follow()
        val req = SendMessageToWX.Req().apply { fromBundle(sentToWeChat()) }
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertTrue(req.message.title, track.title in req.message.title)
        // The episode is picked first: WeChat gets it as music, its audio where the server says it is.
        val music = req.message.mediaObject as WXMusicObject
        assertTrue(music.musicDataUrl, music.musicDataUrl.endsWith("/media/" + track.trackId))
        assertTrue(music.musicUrl, track.trackId in music.musicUrl)
        answer(SendMessageToWX.Resp().apply { transaction = req.transaction })
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    /** The album page's share sheet, opened by its share button once the album has loaded. */
    private fun albumShareSheet(albumId: String): View {
        AppHost.launch(Intent(AppHost.app, AlbumActivity::class.java).putExtra("albumId", albumId))
        AppHost.settle(2000)
        val page = (AppHost.top() as AlbumActivity).currentFragment as TrackBasicTopTabHostFragment
        val share = TrackBasicTopTabHostFragment::class.java.getDeclaredField("topBarShareIcon").apply { isAccessible = true }.get(page) as View
        assertTrue(share.isShown)
        share.performClick()
        AppHost.settle(1000)
        return shadowOf(AppHost.app).latestPopupWindow.contentView
    }

    @Test
    fun theAlbumsPosterIsSharedToAWeChatChatAsItsPicture() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "一位女飞行员的非洲回忆。")
        signInWithWeChat()
        val sheet = albumShareSheet(album.albumId)
        // The cards (and the poster) are drawn by React Native, which can't load here: each sheet is handed its picture.
        findSheet(sheet)!!.showShareImages(listOf(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        clickIn(sheet, "卡片分享")
        AppHost.settle(1000)
        val posterSheet = shadowOf(AppHost.app).latestPopupWindow.contentView
        assertTrue(posterSheet !== sheet)
        findSheet(posterSheet)!!.showShareImages(listOf(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888)))
        clickIn(posterSheet, "分享给朋友")
        AppHost.settle(2000)
        AppHost.follow()
        val req = SendMessageToWX.Req().apply { fromBundle(sentToWeChat()) }
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        // WeChat reads the poster from the file the app grants it.
        val path = Uri.parse((req.message.mediaObject as WXImageObject).imagePath)
        val poster = File(AppHost.app.externalCacheDir, "wehear/" + path.lastPathSegment).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(30 to 40, poster.width to poster.height)
        answer(SendMessageToWX.Resp().apply { transaction = req.transaction })
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aVoiceRoomsSpeakerInviteIsSharedToAWeChatChatAsItsPage() {
        val album = api.state.addAlbum("我的节目", "我", "")
        signInWithWeChat()
        // A room made from the recorder entrance (recorderOpen's 开始录制), its page (RecorderActivity) opened.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recorderOpen?albumId=${album.albumId}")
        AppHost.await { shadowOf(AppHost.app).latestPopupWindow != null }
        val popup = shadowOf(AppHost.app).latestPopupWindow.contentView
        find(popup, RecorderEntrancePopupLayout::class.java)!!.apply { inputLayout.inputTv.setText("第一期"); agreeCheckBox.isChecked = true }
        clickIn(popup, "开始录制")
        // The room is made and entered on the stand-in, then its page is started; its animations wait for the clock.
        ShadowChoreographer.setPaused(true)
        AppHost.await { AppHost.top() is RecorderActivity }
        AppHost.settle(2000)
        // The invite page's "from WeChat friends" (its JS event) shares the room's page to a WeChat chat.
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recordInviteSpeaker")
        AppHost.settle(1000)
        val page = (AppHost.top() as RecorderActivity).currentFragment as RecordInviteSelectFriendFragment
        CallNativeMethodWithoutCallback().onJSEvent(page, JavaOnlyMap.of("eventName", "RecordInviteSpeakerFromFriends", "rnAppId", page.getRNAppId()))
        AppHost.settle(2000)
        AppHost.follow()
        val req = SendMessageToWX.Req().apply { fromBundle(sentToWeChat()) }
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(album.name, req.message.title)
        val roomId = api.state.rooms(session().vid).single().roomId
        assertTrue("roomid=$roomId" in (req.message.mediaObject as WXWebpageObject).webpageUrl)
        answer(SendMessageToWX.Resp().apply { transaction = req.transaction })
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reactNativesFriendHelpAlertOnceConfirmedShowsTheAlbumsUnlockSheet() {
        val album = api.state.addAlbum("夜航西飞", "柏瑞尔·马卡姆", "一位女飞行员的非洲回忆。")
        val track = api.state.addTrack(album, "第一章 启程", 600_000L, memberOnly = true)
        signInWithWeChat()
        // A member track's friend help, asked by React Native (showFriendHelpAlertView): the unlock tip first, then its sheet.
        WRRCTManager(ReactApplicationContext(AppHost.app)).callNativeMethodWithCallback("showFriendHelpAlertView",
            JavaOnlyMap.of("albumId", album.albumId, "trackId", track.trackId), PromiseImpl(null, null))
        AppHost.settle(1000)
        AppHost.click("OK")
        AppHost.await { album.name in AppHost.shownTexts() }
        assertTrue(AppHost.shownTexts().toString(), AppHost.shownTexts().containsAll(listOf("邀请好友助力 · 解锁完整专辑", album.name, "分享给朋友")))
    }

    private fun readQrCode(file: File): String {
        val bitmap = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    private fun findSheet(view: View): AlbumShareDialogView? = find(view, AlbumShareDialogView::class.java)

    private fun <T : View> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), type) } }

    private fun clickIn(view: View, text: String): Boolean {
        if (view is TextView && view.text?.toString() == text) {
            var v: View? = view
            while (v != null && !v.isClickable) v = v.parent as? View
            return v!!.performClick()
        }
        return view is ViewGroup && (0 until view.childCount).any { clickIn(view.getChildAt(it), text) }
    }
}
