/*
 * Keeps the app patched with Tinker. Each time the grant in appStatus turns false, it asks
 * deployApi for a patch, downloads it through a unique WorkManager job and hands the file to
 * TinkerInstaller. PatchResultService reports back through patchFailed or patchSucc. patchSucc
 * reads a feature rule to decide whether to kill the process now or set needReCheck. With
 * needReCheck set, the next screen-off or grant loss retries the kill instead of syncing.
 * isPatchInProgress allows one sync at a time.
 */
package com.tencent.wehear.module.tinker

import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.network.AppHeaders
import app.central.AccountManager
import app.central.AppLoggers
import app.central.PermissionGate
import app.central.PrefsProvider
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.downloader.DownloadWorker
import com.tencent.wehear.module.feature.FeaturePatchRule
import com.tencent.wehear.reactnative.bundles.BackgroundStateCenter
import com.tencent.weread.component.feature.Features
import net.ralterix.UpgradeApi
import app.observer.KoinHolder
import app.download.DownloadPaths
import app.screen.ScreenStateEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import app.recorder.ToastUtil
import app.appScope
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil
import app.bus.EventBus
import java.io.File

/**
 * 同步补丁信息，通过 WorkManager 下载并安装补丁，按补丁规则结束进程使补丁生效
 */
class TinkerManager(
    val applicationLike: ApplicationLike,
    val singleKVService: PrefsProvider,
    val deployApi: UpgradeApi,
    val appStatus: PermissionGate,
    val audioServiceConnection: AudioServiceConnection,
    val authService: AccountManager,
    val workManager: WorkManager,
) : LogTagOwner {

    companion object {
        /**
         * Preference store holding LAST_FAILED_VERSION; handlePatchUpdate skips a patch whose
         * version equals the stored int.
         */
        const val MMKV_ID = "patch"
        const val LAST_FAILED_VERSION = "last_failed_version"
        /**
         * Each failure increments the count, and a retry happens only while the count is below
         * this. The first two failures each retry, and the third stops until patchSucc resets the
         * count.
         */
        const val MAX_PATCH_RETRY_COUNT = 3

        @JvmStatic
        fun testPatch() {
            val patchFile = File("/sdcard/patch.apk")
            if (!patchFile.exists()) {
                ToastUtil.show("\u6587\u4ef6\u4e0d\u5b58\u5728")
            }
        }
    }

    /**
     * Cleared on every early return, on a failed or unusable download, and in patchFailed.
     * patchSucc leaves it set, so after an install no new sync starts until a failure clears it.
     */
    @Volatile
    private var isPatchInProgress = false

    /**
     * Set when an installed patch is waiting for the process kill; grant loss and screen-off then
     * call patchSucc again instead of syncing.
     */
    @Volatile
    private var needReCheck = false

    private var patchFailedCount = 0

    private var toPatchVersion: String = ""

    /**
     * Follows ScreenStateEvent; under rule 1, patchSucc defers the kill while this is true.
     */
    private var isScreenOn = true

    /**
     * Registers listeners that are never removed, so call this once. A false grant value runs a
     * pending kill or starts a sync. Screen-off only retries a pending kill.
     */
    fun init() {
        appStatus.grantedLiveData.observeForever { isGranted ->
            if (!isGranted) {
                if (needReCheck) {
                    patchSucc()
                } else {
                    syncPatchInfo()
                }
            }
        }
        EventBus.subscribe(
            eventClass = ScreenStateEvent::class.java,
            onNext = { event ->
                isScreenOn = event.screenOn
                if (!event.screenOn && needReCheck) {
                    patchSucc()
                }
            }
        )
    }

    /** Same as the grant observer in init: without a grant, finish a pending patch or sync. */
    fun setBackgroundAndAppClean(isGranted: Boolean?) {
        if (isGranted == false) if (needReCheck) patchSucc() else syncPatchInfo()
    }

    /**
     * Returns at once while a sync or download is active. Any throwable from the fetch or the
     * branches below goes to patchFailed, which may start another sync.
     */
    private fun syncPatchInfo() {
        if (isPatchInProgress) {
            return
        }
        isPatchInProgress = true
        appScope.launch {
            try {
                coroutineScope {
                    val response = withContext(Dispatchers.IO) {
                        deployApi.fetchPatchUrl()
                    }
                    // A revert removes the installed patch and goes through patchSucc, so the same
                    // rule decides when the process is killed.
                    if (response.revert) {
                        LogCollect.logPatchReport(1, "isRevert=1")
                        TinkerApplicationHelper.cleanPatch(applicationLike)
                        patchSucc(isRevert = true)
                    } else {
                        val patch = response.result
                        val patchUrl = patch?.patchUrl
                        // A null result gives a null URL and version 0, ending the sync without
                        // counting a failure.
                        val patchVersion = patch?.patchVersion ?: 0
                        if (patchUrl.isNullOrEmpty() || patchVersion <= 0) {
                            isPatchInProgress = false
                            return@coroutineScope
                        }
                        toPatchVersion = patchVersion.toString()
                        if (patchVersion == 10106589) {
                            isPatchInProgress = false
                            return@coroutineScope
                        }

                        handlePatchUpdate(patchUrl, patchVersion)
                    }
                }
            } catch (e: Throwable) {
                AppLoggers.networkLogger.e(TAG, "syncPatchInfo patch failed, ", e)
                patchFailed()
            }
        }
    }

    private fun handlePatchUpdate(patchUrl: String, patchVersion: Int) {
        val mmkv = singleKVService.getPrefsByName(MMKV_ID)
        val lastFailedVersion = mmkv.getInt(LAST_FAILED_VERSION, 0)
        if (lastFailedVersion == patchVersion) {
            AppLoggers.networkLogger.i(TAG, "fail load Patch:$patchUrl lastFailVersion:$lastFailedVersion patchVersion:$patchVersion appVersionCode:10106589")
            isPatchInProgress = false
            return
        }
        // 通过 WorkManager 启动补丁下载
        val inputData = Data.Builder().putString("url", patchUrl).build()
        val request = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setInputData(inputData)
            .setConstraints(DownloadPaths.config)
            .addTag(patchUrl)
            .build()
        // REPLACE on this unique name cancels any queued or running "app-patch" download, so only
        // the newest request proceeds.
        workManager.beginUniqueWork("app-patch", ExistingWorkPolicy.REPLACE, request)
            .enqueue()
        val liveData = workManager.getWorkInfoByIdLiveData(request.id)
        // Removes itself on a null WorkInfo, on FAILED, and on SUCCEEDED with a path. A success
        // without a path, a cancellation and intermediate states keep it registered.
        val observer = object : Observer<WorkInfo?> {
            override fun onChanged(value: WorkInfo?) {
                if (value == null) {
                    liveData.removeObserver(this)
                } else {
                    when(value.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            val path = value.outputData.getString("path")
                            if (path != null) {
                                // Installs only if the file passes Tinker's check and Tinker is
                                // installed. Otherwise it clears isPatchInProgress without calling
                                // patchFailed, so the failure count is unchanged.
                                val exists = SharePatchFileUtil.isLegalFile(File(path))
                                AppLoggers.networkLogger.i(TAG, "download file finished, patchUrl: $patchUrl, exist: $exists")
                                if (exists) {
                                    if (Tinker.isTinkerInstalled()) {
                                        LogCollect.logPatchReport(1, "baseVer=${AppHeaders.getBuildVersion()}&patchVer=${patchVersion}")
                                        // The install result returns through PatchResultService.
                                        TinkerInstaller.onReceiveUpgradePatch(applicationLike.getApplication(), path)
                                    } else {
                                        isPatchInProgress = false
                                    }
                                } else {
                                    isPatchInProgress = false
                                }
                                liveData.removeObserver(this)
                            }
                        }
                        WorkInfo.State.FAILED -> {
                            // 下载失败
                            patchFailed()
                            liveData.removeObserver(this)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        liveData.observeForever(observer)
    }

    /**
     * Called for download failures, sync errors and failed installs; it retries only while the
     * grant is false.
     */
    fun patchFailed() {
        patchFailedCount++
        toPatchVersion = ""
        isPatchInProgress = false
        needReCheck = false
        if (!appStatus.isGranted() && patchFailedCount < MAX_PATCH_RETRY_COUNT) {
            syncPatchInfo()
        }
    }

    /**
     * Rule 1 defers while the screen is on. Rule 0, and rule 1 with the screen off, kill only if
     * isAllowPatch is true and otherwise set needReCheck. Rule 2 kills at once. A null or other
     * rule leaves needReCheck unchanged.
     */
    fun patchSucc(isRevert: Boolean = false) {
        patchFailedCount = 0
        val rule: Int? = Features.get(FeaturePatchRule::class.java)
        if (isRevert) {
            LogCollect.logPatchReport(2, "isRevert=1")
        } else {
            LogCollect.logPatchReport(
                1,
                "baseVer=${AppHeaders.getBuildVersion()}&patchVer=${toPatchVersion}"
            )
        }
        // isAllow and background are read only for the log line below.
        val backgroundState = KoinHolder.get()
            .koin
            .get<BackgroundStateCenter>()
        val isAllow = backgroundState.isJumpToWeChat
        val background = !appStatus.isGranted()
        AppLoggers.networkLogger.i(TAG, "patchSucc: isJumpToWeChat:${isAllow}; isScreenOn:${isScreenOn}; background:${background}; isAudioPlaying:${audioServiceConnection.isPlaying()}; rule:${rule}")
        when (rule) {
            1 -> {
                if (isScreenOn) {
                    needReCheck = true
                } else {
                    if (KoinHolder.get().koin.get<BackgroundStateCenter>().isAllowPatch()) {
                        this@TinkerManager.screenOff()
                    } else {
                        needReCheck = true
                    }
                }
            }
            2 -> {
                screenOff()
            }
            0 -> {
                if (KoinHolder.get().koin.get<BackgroundStateCenter>().isAllowPatch()) {
                    this@TinkerManager.screenOff()
                } else {
                    needReCheck = true
                }
            }
        }
    }

    /**
     * Kills this process, so the installed patch loads on the next start.
     */
    private fun screenOff() {
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
