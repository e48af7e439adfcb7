package com.tencent.wehear.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import app.central.AccountManager
import app.central.IdentityProvider
import app.central.SdkInitializer
import app.central.userId
import app.bus.EventBus
import app.screen.ScreenStateEvent
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import push.vendor.PushStorage
import push.vendor.PushVendor
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** The push jobs, run from the start on a Xiaomi phone (its push SDK a stand-in, the API stand-in of this test). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTest {

    @get:Rule
    val api = OwnApiServer()

    @Before
    fun aXiaomiPhone() {
        ShadowBuild.setManufacturer("Xiaomi")
    }

    @Test
    fun afterSignInTheAppRegistersWithMiPushAndBindsItsTokenWithTheServer() {
        AppHost.signInAsGuest()
        AppHost.settle(1000)
        val token = PushVendor.Mi.loadToken(GlobalContext.get().get<PushStorage>())
        assertEquals("[Mi]$token", GlobalContext.get().get<SdkInitializer>().getSdkVersion())
        val vid = GlobalContext.get().get<AccountManager>().userId!!
        val deviceId = GlobalContext.get().get<IdentityProvider>().getDeviceId()
        assertTrue(token.isNotBlank())
        assertEquals(token, api.state.account(vid)!!.pushTokens[deviceId])
        // Signing out (what the settings page's logout runs) unbinds it.
        MainScope().launch { GlobalContext.get().get<AccountManager>().logout() }
        AppHost.settle(1000)
        assertEquals(null, api.state.account(vid)!!.pushTokens[deviceId])
    }

    /** The app's own notifications (a recording room's) hand their scheme to PushNotifyService on a tap. */
    @Test
    fun anOwnNotificationsTapOpensItsSchemeThroughPushNotifyService() {
        AppHost.signInAsGuest()
        val tap = Intent(AppHost.app, PushNotifyService::class.java).putExtra("type", 1).putExtra("text", "wehear://settingPlay")
        PendingIntent.getService(AppHost.app, 1, tap, PendingIntent.FLAG_IMMUTABLE).send()
        val started = generateSequence { shadowOf(AppHost.app).nextStartedService }.first { it.component?.className == PushNotifyService::class.java.name }
        Robolectric.buildService(PushNotifyService::class.java, started).create().startCommand(0, 1)
        AppHost.settle(1000)
        AppHost.follow()
        assertTrue(AppHost.shownTexts().toString(), "Skip intros and outros" in AppHost.shownTexts())
    }

    /** A signed-in app records its wake-ups: by WorkManager (StartWorker) and by a clock change, which also rebinds. */
    @Test
    fun wakeUpsAreRecordedAndAClockChangeBindsTheTokenAgain() {
        AppHost.signInAsGuest()
        AppHost.settle(1000)
        val storage = GlobalContext.get().get<PushStorage>()
        val vid = GlobalContext.get().get<AccountManager>().userId!!
        assertEquals(1, storage.prefs().getInt("wakeup_count_${vid}_WORK_MANAGER", 0))
        val deviceId = GlobalContext.get().get<IdentityProvider>().getDeviceId()
        val account = api.state.account(vid)!!
        api.state.edit(account) { it.pushTokens.clear() }
        AppHost.app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        AppHost.settle(1000)
        assertEquals(1, storage.prefs().getInt("wakeup_count_${vid}_WAKE_UP_RECEIVER", 0))
        assertEquals(PushVendor.Mi.loadToken(storage), account.pushTokens[deviceId])
    }

    @Test
    fun aPushedNotificationIsShownAndItsTapOpensItsScheme() {
        AppHost.signInAsGuest()
        val message = MiPushMessage().apply {
            title = "新节目上线"
            description = "去听听"
            content = """{"scheme":"s:wehear%3A%2F%2FsettingPlay"}"""
        }
        AppHost.app.sendBroadcast(Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(AppHost.app.packageName)
            .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message))
        AppHost.settle(500)
        val manager = AppHost.app.getSystemService(NotificationManager::class.java)
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("新节目上线", shadowOf(shown).contentTitle)
        shown.contentIntent.send()
        AppHost.settle(1000)
        AppHost.follow()
        assertTrue(AppHost.shownTexts().toString(), "Skip intros and outros" in AppHost.shownTexts())
    }

    /**
     * On a Huawei phone the app registers with Huawei's push (its stand-in gives no token, so none is bound), and
     * a Huawei push's tap comes as the intent its notification carries: a wehearpush://huawei link with the message.
     */
    @Test
    fun aVendorsDeepLinkOpensTheMessagesScheme() {
        ShadowBuild.setManufacturer("HUAWEI")
        AppHost.signInAsGuest()
        assertEquals("[HuaWei]", GlobalContext.get().get<SdkInitializer>().getSdkVersion())
        assertTrue(api.state.account(GlobalContext.get().get<AccountManager>().userId!!)!!.pushTokens.isEmpty())
        val data = """{"scheme":"s:wehear%3A%2F%2FsettingPlay"}"""
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse("wehearpush://huawei?data=${Uri.encode(data)}")).setPackage(AppHost.app.packageName)
        AppHost.launch(tap.setClassName(AppHost.app, AppHost.app.packageManager.resolveActivity(tap, 0)!!.activityInfo.name))
        AppHost.settle(1000)
        AppHost.follow()
        assertTrue(AppHost.shownTexts().toString(), "Skip intros and outros" in AppHost.shownTexts())
    }

    /** The screen going off and on reaches the app's subscribers (TinkerManager waits for it to go off). */
    @Test
    fun screenOffAndOnArePostedToTheAppsSubscribers() {
        AppHost.start()
        val seen = mutableListOf<Boolean>()
        EventBus.subscribe<ScreenStateEvent> { seen += it.screenOn }
        AppHost.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        AppHost.settle(300)
        AppHost.app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        AppHost.settle(300)
        assertEquals(listOf(false, true), seen)
    }
}
