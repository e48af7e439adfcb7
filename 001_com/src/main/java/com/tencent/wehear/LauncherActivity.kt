/*
 * Picks the page the app should open at launch, then sends the user to privacy agreement, login or
 * that page. The target scheme comes from the intent's "scheme" extra, or else from stored visit
 * and playing records that are at most seven days old. The choice is stored in
 * ComposeBottomSheetHost.current before any async work starts. A coroutine then restores install
 * info and looks up the account. With no account it shows the agreement sheet or login. With an
 * account it saves the privacy flags, starts background init and routes to the scheme or home.
 */
package com.tencent.wehear

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.qmuiteam.qmui.arch.QMUIActivity
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import app.selvevia.ConfirmDismissListener
import app.selvevia.UiStateObserver
import app.central.AccountManager
import app.central.AppInitializer
import app.central.AppLoggers
import app.central.SchemeMatcher
import com.tencent.wehear.app.launch.ComposeBottomSheetHost
import app.pagepanel.SchemeStackViewModel
import app.pagepanel.SystemUiViewModel
import of.AppScope
import app.storage.migration.AppUsageStorage
import com.tencent.wehear.app.storage.persist
import com.tencent.wehear.app.storage.restore
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.login.LoginActivity
import com.tencent.wehear.business.login.LoginFragment
import com.tencent.wehear.combo.xweb.ComboXWebViewPool
import com.tencent.wehear.core.lifecycle.getScope
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.device.MfaId
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import com.tencent.wehear.ui.theme.AppTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class LauncherActivity : QMUIActivity(), KoinComponent {

    companion object Launch {
        const val REQUEST_NONE = 0

        /**
         * Starts the intent inside a coroutine on the activity's scope instead of directly on the
         * caller's stack.
         */
        fun launchIntent(activity: LauncherActivity, intent: Intent) {
            activity.getScope().launch {
                activity.startActivity(intent)
            }
        }
    }

    private val appInstallService: AccountManager by inject()

    val router: SchemeMatcher by inject()

    val privacyService: AppInitializer by inject()

    private val launcherViewModel: SystemUiViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogCollect.logEnterAction("launcher", "")

        launcherViewModel.styleLiveData.observe(this, UiStateObserver(this, REQUEST_NONE))

        // processForActiveIntent
        // 如果是为了激活进程，主动退出即可
        if (intent.getBooleanExtra("forActive", false)) {
            // Finishing goes through the scope, and the return skips all scheme and account
            // handling for this launch.
            getScope().launch {
                finish()
            }
            return
        }

        // A blank or missing extra falls back to the stored records below.
        var deferredIntent = intent?.getStringExtra("scheme")
        if (deferredIntent.isNullOrBlank()) {
            // 查询是否有最近的播放记录
            val usageStorage = AppUsageStorage
            // Absent timestamps read as -1, so "now - (-1)" far exceeds seven days and no record
            // is restored.
            var lastVisitRecordTs = usageStorage.getStore().preferences("app_usage").getLong("latest_visit_record_timestamp", -1)
            val lastPlayingRecordTs = usageStorage.getStore().preferences("app_usage").getLong("latest_playing_state_record_timestamp", -1)
            var lastPlayingRecord = usageStorage.getStore().preferences("app_usage").getString("latest_playing_state_record", null)
            val lastVisitRecord = usageStorage.getStore().preferences("app_usage").getString("latest_visit_record", null)
            // 要判断lastVisitRecord是否为播放相关的页面
            if (!lastVisitRecord.isNullOrBlank()) {
                val parseContentRecord = lastVisitRecord.substring("wehear://".length)
                val route = parseContentRecord.split("?")
                val innerRoute = if (route.isNotEmpty() && route[0].isNotEmpty()) {
                    route[0]
                } else {
                    null
                }
                // A player-page visit, or no playing record, means the visit record and its
                // timestamp are used. Otherwise the playing record wins, and its timestamp drives
                // the age check.
                if (innerRoute == "trackPlayer" || innerRoute == "playerList" || lastPlayingRecord.isNullOrBlank()) {
                    lastPlayingRecord = lastVisitRecord
                } else {
                    lastVisitRecordTs = lastPlayingRecordTs
                }
            } else {
                lastVisitRecordTs = lastPlayingRecordTs
            }
            // 重置该值
            usageStorage.setLatestPlayingStateRecord(null)
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastVisitRecordTs <= TimeUnit.DAYS.toMillis(7)) {
                if (!lastPlayingRecord.isNullOrBlank()) {
                    deferredIntent = if (lastPlayingRecord.contains("?")) "$lastPlayingRecord&__from_record__=1" else "$lastPlayingRecord?__from_record__=1"
                } else {
                    deferredIntent = lastPlayingRecord
                }
            } else {
                deferredIntent = null
            }
        }
        ComposeBottomSheetHost.current = deferredIntent
        getScope().launch {
            val installInfo = AppInstallInfo()
            installInfo.restore(false)
            // The web view core is initialised here only while the privacy alert is unfinished.
            if (!installInfo.finishPrivacyAlert) {
                ComboXWebViewPool.initCore(applicationContext)
            }

            // Any exception from observeAccount or await yields null, which takes the no-account
            // path.
            val userScope = runCatching {
                appInstallService.observeAccount().await()
            }.getOrNull()

            if (userScope == null) {
                if (!installInfo.finishPrivacyAlert) {
                    val _showPrivacyGulp = SchemeStackViewModel()
                    val view = ComposeBottomSheet(
                        this@LauncherActivity,
                        _showPrivacyGulp
                    ) { bottomSheet ->
                        AppTheme {
                            AgreementSheetContent(this@LauncherActivity, bottomSheet)()
                        }
                    }
                    // The dismiss listener gets installInfo and the scheme, so what happens after
                    // the sheet closes is decided there. The sheet cannot be dismissed by an
                    // outside touch, and this activity stays open.
                    view.setOnDismissListener(ConfirmDismissListener(view, installInfo, this@LauncherActivity, deferredIntent, 0))
                    view.setCanceledOnTouchOutside(false)
                    view.show()
                    return@launch
                }
                val loginUiIntent = Bundle().apply {
                    putString("scheme", deferredIntent)
                }
                launchIntent(
                    this@LauncherActivity,
                    QMUIFragmentActivity.intentOf(this@LauncherActivity, LoginActivity::class.java, LoginFragment::class.java, loginUiIntent)
                )
                return@launch
            }

            // Having an account counts as accepted agreement, so both flags are saved before init
            // runs.
            installInfo.finishPrivacyAlert = true
            installInfo.firstIn = false
            installInfo.persist(false)
            // Runs on the app-wide scope after a 50 ms delay, so it does not depend on this
            // activity staying alive.
            AppScope.scope.launch {
                delay(50)
                privacyService.initialAfterUserAgreementAcceptance(false)
            }
            // A failure to get the audio connection from the user scope is swallowed; the
            // reconnect itself runs on IO.
            runCatching {
                val connection = userScope.get<AudioServiceConnection>()
                AppScope.scope.launch(Dispatchers.IO) {
                    connection.tryReconnect()
                }
            }

            AppLoggers.getDefaultLogger().i(
                "LauncherActivity",
                "final wake scheme: ${deferredIntent.toString()}"
            )

            // If the router handles the scheme, or home when there is none, the launcher closes
            // with no transition. If even home is not matched, HomeActivity is started explicitly.
            if (router.matches(deferredIntent ?: "wehear://home")) {
                finish()
                overridePendingTransition(0, 0)
            } else {
                if (router.matches("wehear://home")) {
                    finish()
                    overridePendingTransition(0, 0)
                } else {
                    launchIntent(this@LauncherActivity, Intent(this@LauncherActivity, HomeActivity::class.java))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The fingerprint is read again on every resume, not only once in onCreate.
        ComposeBottomSheetHost.mobileFingerprint = MfaId.get(this)
    }
}
