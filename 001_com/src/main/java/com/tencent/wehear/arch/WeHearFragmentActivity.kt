/*
 * Base activity that relays its lifecycle, back, key, result and intent callbacks to a React
 * Native delegate, and in doOnCreate subscribes to app-wide events, turning each into a dialog,
 * bottom sheet, Compose toast or JS event. Most event handlers check and then set the event's
 * consumed flag, so an event handled here is skipped by any other observer that checks the same
 * flag. The delegate is created with the activity and dropped in onDestroy, after which every
 * forwarded call is skipped by the safe calls. The dialog and sheet fields hold the instance on
 * screen and are cleared by dismiss callbacks, so later events can reuse it or see that it is
 * showing.
 */
package com.tencent.wehear.arch

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.tencent.wehear.R
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.combo.bus.ShortLifecycleEventObserver
import com.tencent.wehear.combo.bus.WholeLifecycleEventObserver
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.reactnative.ReactActivityDelegate
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.fragments.WeHearReactFragment
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import com.tencent.wehear.ui.dialog.GoMarketBottomSheet
import com.tencent.wehear.ui.dialog.UnlockTrackBottomSheet
import com.tencent.wehear.ui.dialog.WeHearBottomSheet
import org.koin.core.context.GlobalContext.get
import task.execute
import app.central.PrefsProvider
import app.central.AppLoggers
import core.PushClickEvent
import of.AppScope
import event.AudioEvent
import event.ExchangeMemberEvent
import event.RequiredMemberEvent
import event.UnlockTrackEvent
import app.activity.LogTagOwner
import app.market.MarketLauncher
import app.unlock.showBecomeMemberDialog
import network.MobileNetworkEvent
import rating.MarketRatingEvent
import app.scheme.SchemeUrls
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import task.TaskEvent
import task.pendingTask
import task.runPendingTask
import theme.ToastStyles
import toast.ActionToast
import unlock.showUnlockTrackSheet
import app.pagepanel.SchemeStackViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Implementing DefaultHardwareBackBtnHandler lets React Native hand a back press back to the
 * activity through invokeDefaultOnBackPressed when JS does not handle it.
 */
abstract class WeHearFragmentActivity : WeHearFragmentPureActivity(), DefaultHardwareBackBtnHandler {

    // region - React -
    private var reactActivityDelegate: ReactActivityDelegate? = ReactActivityDelegate(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The delegate runs after super, so the base activity and its fragments see the result
        // first.
        reactActivityDelegate?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val currentFragment = currentFragment
        // Only a React page at the top gets to offer the press to JS; any other page goes straight
        // to the normal back handling below.
        if (currentFragment is WeHearReactFragment) {
            // True means JS consumed the press, so the fragment stack is left alone.
            if (reactActivityDelegate?.onBackPressed() == true) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun invokeDefaultOnBackPressed() {
        // This calls super directly, skipping the React check in onBackPressed, so a press JS
        // declined cannot be sent back into JS.
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        reactActivityDelegate?.onDestroy()
        // Nulling the delegate turns any later forwarded callback into a no-op through the safe
        // calls.
        reactActivityDelegate = null
    }

    /** The current page gets the key first (volume keys on the volume test page). */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        (currentFragment as? WehearFragment)?.onKeyDown(keyCode, event) == true || super.onKeyDown(keyCode, event)

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Elvis binds tighter than ||, so this reads as (delegate result, or false if no delegate)
        // || super; a true from the delegate short-circuits, and super.onKeyUp is not called.
        return reactActivityDelegate?.onKeyUp(keyCode) ?: false || super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        reactActivityDelegate?.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        reactActivityDelegate?.onPause()
    }

    override fun onResume() {
        super.onResume()
        reactActivityDelegate?.onResume()
    }

    // endregion - React -

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Returns false without showing anything when MarketLauncher finds no installed market, so
         * callers know no sheet appeared.
         */
        fun showGoMarketSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel): Boolean {
            val market = MarketLauncher.findInstalledMarket(context)
            if (market != null) {
                val sheet = GoMarketBottomSheet(context, schemeFrameViewModel)
                // The market page opens only if the sheet was dismissed through its Confirm
                // action; any other dismissal does nothing.
                sheet.setOnDismissListener {
                    if (sheet.action == com.tencent.wehear.ui.dialog.BaseBottomSheet.SheetAction.Confirm) {
                        // Opens this app's own package in the market that was found.
                        MarketLauncher.openMarketPage(context, context.packageName, market.packageName)
                    }
                }
                sheet.show()
                return true
            }
            return false
        }
    }

    /**
     * These three fields hold the instance currently on screen, or null once its dismiss callback
     * has run.
     */
    var becomeMemberDialog: BecomeMemberDialog? = null
    var unlockTrackBottomSheet: UnlockTrackBottomSheet? = null
    var weHearBottomSheet: WeHearBottomSheet? = null

    /**
     * Resolved through Koin on first access, not at construction.
     */
    val audioServiceConnection: AudioServiceConnection by inject()

    /**
     * The base version shows nothing; the duration defaults to 3000 ms.
     */
    open fun showComposeContent(
        duration: Long = TimeUnit.SECONDS.toMillis(3),
        content: @Composable () -> Unit
    ) {

    }

    /**
     * Null means no custom options for a scheme launch.
     */
    open fun makeActivityOptions(schemeInfo: SchemeInfo): ActivityOptions? = null

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)

        // The delegate is created after the base activity has done its own setup.
        reactActivityDelegate?.onCreate()

        lifecycle.addObserver(
            ShortLifecycleEventObserver(
                RequiredMemberEvent::class.java,
                { t: RequiredMemberEvent ->
                    if (!t.consumed) {
                        AppLoggers.get()
                            .i(LogTagOwner.tagOf(this), "RequiredMemberEvent received, trackId=${t.trackId}")
                        // The flag is set before the coroutine starts, so a second delivery of the
                        // same event is ignored even while the dialog is still loading.
                        t.consumed = true
                        // Runs in AppScope, not lifecycleScope, so the work is not tied to this
                        // activity's lifecycle.
                        AppScope.launch { showRequiredMember(t) }
                    }
                }
            )
        )

        // 音频解锁
        lifecycle.addObserver(
            ShortLifecycleEventObserver(
                UnlockTrackEvent::class.java,
                { t: UnlockTrackEvent ->
                    if (t.consumed) {
                        return@ShortLifecycleEventObserver
                    }
                    t.consumed = true
                    // A local copy allows the null and isShowing checks on a mutable field.
                    val weHearBottomSheet = weHearBottomSheet
                    // A sheet that is already showing is kept and no second one opens; the event
                    // is still marked consumed and so is dropped.
                    if (weHearBottomSheet == null || !weHearBottomSheet.isShowing) {
                        // The onDismiss callback clears the field, so the next event can open a
                        // fresh sheet.
                        this.weHearBottomSheet =
                            showUnlockTrackSheet(
                                this, true,
                                schemeFrameViewModel, true,
                                onDismiss = { this.weHearBottomSheet = null }
                            ) {
                                // The trailing action runs the unlock flow as a coroutine in
                                // AppScope.
                                AppScope.launch { unlockTrack(this@WeHearFragmentActivity, t) }
                            }
                    }
                }
            )
        )

        lifecycle.addObserver(
            WholeLifecycleEventObserver(
                PushClickEvent::class.java,
                { t: PushClickEvent ->
                    if (!t.consumed) {
                        t.consumed = true
                        // The push payload goes to the JS side as a push-click event.
                        sendRNJSEvent(
                            WRRCTNativeEvent.newPushClickEvent(t.payload)
                        )
                    }
                }
            )
        )

        lifecycle.addObserver(
            ShortLifecycleEventObserver(
                ExchangeMemberEvent::class.java,
                { t: ExchangeMemberEvent ->
                    if (t.consumed) {
                        return@ShortLifecycleEventObserver
                    }
                    t.consumed = true
                    AppScope.launch { showExchangeDialog(t) }
                }
            )
        )

        lifecycle.addObserver(
            ShortLifecycleEventObserver(
                MarketRatingEvent::class.java,
                { t: MarketRatingEvent ->
                    if (t.consumed) {
                        return@ShortLifecycleEventObserver
                    }
                    t.consumed = true
                    // Marking the event consumed first means only one rating prompt comes from it,
                    // even if other observers see the same event.
                    guideToMarketRating(this@WeHearFragmentActivity)
                }
            )
        )

        lifecycle.addObserver(
            ShortLifecycleEventObserver(
                TaskEvent::class.java,
                { t: TaskEvent ->
                    if (t.consumed) {
                        return@ShortLifecycleEventObserver
                    }
                    t.consumed = true
                    handleTaskEvent(this@WeHearFragmentActivity)
                }
            )
        )

        lifecycle.addObserver(
            ShortLifecycleEventObserver(
                MobileNetworkEvent::class.java,
                { t: MobileNetworkEvent ->
                    if (t.consumed) {
                        return@ShortLifecycleEventObserver
                    }
                    t.consumed = true
                    // Uses the default 3000 ms duration of showComposeContent.
                    showComposeContent {
                        NetworkWarningContent(
                            this@WeHearFragmentActivity
                        )
                    }
                }
            )
        )

        lifecycle.addObserver(
            WholeLifecycleEventObserver(
                AudioEvent::class.java,
                { t: AudioEvent ->
                    if (!t.consumed && t.type == "AUDIO_EVENT_FOCUS_LOST") {
                        // launchWhenCreated runs the block only once the lifecycle is at least
                        // CREATED, and it is tied to this activity's lifecycleScope.
                        lifecycleScope.launchWhenCreated {
                            AudioFocusLostCoroutine(
                                t, this@WeHearFragmentActivity
                            )
                        }
                    }
                }
            )
        )
    }

    private suspend fun showRequiredMember(event: RequiredMemberEvent) {
        val activity = this

        val schemeFrameViewModel = activity.schemeFrameViewModel
        val coroutineScope = activity.lifecycleScope
        val router = activity.router

        // The current dialog is passed in so the helper can reuse it, and the returned dialog
        // replaces the field; the last callback clears it on dismiss.
        this.becomeMemberDialog = showBecomeMemberDialog(
            activity, event.albumId,
            event.title,
            event.desc,
            event.trackId,
            event.pageType,
            schemeFrameViewModel,
            router,
            activity,
            becomeMemberDialog,
            { _: SyvoDexExchangeItem -> jumpToWelfarePage(activity) },
            { becomeMemberDialog = null }
        )
    }

    private suspend fun unlockTrack(activity: WeHearFragmentActivity, event: UnlockTrackEvent) {
        // The field is cleared only after the suspending sheet call returns.
        activity.unlockTrackSheetCoroutine(event.params)
        unlockTrackBottomSheet = null
    }

    private suspend fun showExchangeDialog(event: ExchangeMemberEvent) {
        val activity = this

        val schemeFrameViewModel = activity.schemeFrameViewModel
        val coroutineScope = activity.lifecycleScope
        val router = activity.router

        // Same as showRequiredMember, except the page type is the constant 3 instead of a value
        // read from the event.
        this.becomeMemberDialog = showBecomeMemberDialog(
            activity, event.albumId,
            event.title,
            event.desc,
            event.trackId,
            3,
            schemeFrameViewModel,
            router,
            activity,
            becomeMemberDialog,
            { _: SyvoDexExchangeItem -> jumpToWelfarePage(activity) },
            { becomeMemberDialog = null }
        )
    }

    /** Offers the market rating sheet, at most once per signed-in account. */
    fun showGuideToMarketRating() = guideToMarketRating(this)

    /** The activity's plain class name as a log tag. */
    fun defaultTag(): String = LogTagOwner.defaultTag(this)

    // Shows the market rating sheet once per account.
    private fun guideToMarketRating(activity: WeHearFragmentActivity) {
        // With no signed-in user id, nothing is shown or stored.
        val userId = activity.account.getUserId() ?: return
        if (!activity.preferenceLazy.value.getUserSecurePrefs(userId).getBoolean("guide_to_market_rating", false)) {
            // The flag is saved before the sheet is tried, so the account is marked even when no
            // market is installed; the first call sees false, saves true and shows the sheet, and
            // every later call sees true and returns.
            activity.preferenceLazy.value.editUserPrefs(userId).putBoolean("guide_to_market_rating", true).apply()
            showGoMarketSheet(activity, activity.schemeFrameViewModel)
        }
    }

    private fun handleTaskEvent(activity: WeHearFragmentActivity) {
        // pendingTask is executed first, then runPendingTask runs in lifecycleScope, which cancels
        // it if the activity is destroyed.
        execute(pendingTask)
        activity.lifecycleScope.launch { runPendingTask(activity) }
    }

    private fun jumpToWelfarePage(activity: WeHearFragmentActivity) {
        AppLoggers.get().i(LogTagOwner.tagOf(activity), "jumpToWelfarePage")
        val router = activity.router
        // Navigation goes through the router, matching a scheme URL built for this target with the
        // false flag.
        router.matches(SchemeUrls.create(
            "memberBonusShareToGet", false).build())
    }

    @Composable
    private fun NetworkWarningContent(activity: WeHearFragmentActivity) {

        // The button opens the system wireless settings screen.
        ActionToast(
            activity = activity,
            iconRes = R.drawable.ic_icon_network,
            text = "您当前处于移动网络，下载将流量消耗",
            buttonText = "去设置",
            onButtonClick = {
                activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            }
        )
    }

    private suspend fun AudioFocusLostCoroutine(t: AudioEvent, activity: WeHearFragmentActivity) {
        // runCatching swallows any exception from the prefs lookup or the toast.
        runCatching {
            if (t.consumed) {
                // Skips the event if another handler marked it between the outer check and this
                // coroutine running.
                return@runCatching
            }
            t.consumed = true
            val nowTime = System.currentTimeMillis()

            // PrefsProvider comes from Koin's global context, not from the activity.
            val storage = get().get<PrefsProvider>()
            val recordShowToast = "AUDIO_EVENT_FOCUS_LOST"
            val lastShowToastTime = storage.getDefaultPrefs().getLong(recordShowToast, 0L)
            // This toast stays up for 5000 ms, longer than the 3000 ms default.
            activity.showComposeContent(TimeUnit.SECONDS.toMillis(5)) {
                AudioFocusLostContent(activity)
            }
            // Saves the current time under the event key after the toast is requested.
            storage.editDefaultPrefs().putLong(recordShowToast, nowTime).apply()
        }
    }

    @Composable
    private fun AudioFocusLostContent(activity: WeHearFragmentActivity) {

        // Tapping the toast's action opens the system sound settings screen.
        ActionToast(
            activity = activity,
            iconRes = R.drawable.ic_icon_continueplaying,
            text = "播放中断，去设置「允许与其他应用同时播放」",
            ToastStyles.secondary,
            buttonText = "",
            onButtonClick = {
                activity.startActivity(Intent(Settings.ACTION_SOUND_SETTINGS))
            }
        )
    }
}
