/*
 * Checks a remote upgrade service for a newer package, keeps the returned record in a login-scoped
 * store, and decides whether to show an upgrade bottom sheet. syncUpdateInfo fetches on an IO
 * thread and compares the result with the stored record to detect a change. It resets the notice
 * time when the record changes and passes the decision to showUpgradeDialog on the main thread.
 * installOrDownload either installs a cached, parsable archive through installApk or enqueues a
 * WorkManager download, which is observed until it ends and then installed. upgradeSheet keeps the
 * sheet that is showing across calls, so that a later change can dismiss it.
 */
package com.tencent.wehear.module.version

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.lifecycle.Observer
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import net.ralterix.UpgradeApi
import app.channel.ChannelManager
import com.tencent.wehear.business.login.sheet.UpgradeBottomSheet
import com.tencent.wehear.module.deploy.KVUpgrade
import com.tencent.wehear.module.deploy.UpgradeResp
import com.tencent.wehear.module.downloader.DownloadWorker
import com.tencent.wehear.service.RedPointService
import of.ConcurrencyShare
import app.appScope
import app.central.AppLoggers
import app.central.DynamicEntityStore
import app.di.ServiceKeys
import app.subscribe.DialogActionListener
import app.download.DownloadPaths
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.GlobalContext
import app.pagepanel.SchemeStackViewModel
import app.cache.appScope as loginScope
import app.util2.CommonUtils.Companion.runWithLoginScopeSuspend
import app.recorder.ToastUtil
import lifecycle.ActivityTracker
import app.version.UpdateInstallAction
import java.io.File

object AppUpdateManager : KoinComponent, LogTagOwner {
    /**
     * Resolved lazily through Koin on first use and used only by startDownload.
     */
    private val workManager: WorkManager by inject()

    @SuppressLint("StaticFieldLeak")
    @JvmField var upgradeSheet: UpgradeBottomSheet? = null

    fun syncUpdateInfo() {
        if (not64bit()) return // skip devices without any 64-bit ABI
        appScope.launch {
            // The string key groups runs of this sync under ConcurrencyShare; the whole
            // fetch-compare-show body runs inside it.
            ConcurrencyShare.getInstance().joinPreviousOrRun("syncUpdateInfo") {
                // Any Throwable from the network call, the store or the dialog step is logged and
                // swallowed, so a failed sync shows nothing.
                try {
                    withContext(Dispatchers.IO) {
                        val updateApi: UpgradeApi = get()
                        val dbStore = loginScope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
                        // The entity returned here carries the previous sync's record in data,
                        // which is null before the first successful sync.
                        val kvUpgrade: KVUpgrade = dbStore.updateEntity(
                            KVUpgrade()
                        )
                        val originalData = kvUpgrade.data
                        // The arguments are the fixed values 104 and 0 plus the device
                        // manufacturer and board.
                        val data = updateApi.checkUpgrade(
                            104,
                            Build.MANUFACTURER,
                            Build.BOARD,
                            0
                        )
                        // A negative updateType marks a failed check; the stored record is left as
                        // it was and no dialog decision is made.
                        if (data.updateType < 0) {
                            AppLoggers.defaultLogger.e(
                                TAG,
                                "sync upgrade error, code: ${data.updateType}, msg: ${data.md5}",
                                null
                            )
                        } else {
                            // Any differing field counts as a change, e.g. the same versionCode
                            // with a new md5 still gives true; a first sync with no stored data is
                            // always a change.
                            var isChange = if (originalData != null) {
                                originalData.versionCode != data.versionCode ||
                                        originalData.versionName != data.versionName ||
                                        originalData.updateUrl != data.updateUrl
                                        || originalData.updateDesc != data.updateDesc
                                        || originalData.title != data.title
                                        || originalData.minVersion != data.minVersion
                                        || originalData.noticeIntervalSeconds != data.noticeIntervalSeconds
                                        || originalData.forceUpdate != data.forceUpdate
                                        || originalData.updateType != data.updateType
                                        || originalData.md5 != data.md5
                            } else {
                                true
                            }

                            kvUpgrade.data = data
                            // A notice time of 0 makes shouldNotify's interval test pass at once
                            // for new info, because now minus 0 exceeds any ordinary interval.
                            if (isChange) kvUpgrade.appUpdateLastNoticeTime = 0

                            // Hands the updated entity (new data, possibly a reset notice time) to
                            // removeEntity, the same call updateLastNoticeTime makes after setting
                            // a time.
                            val dbStore = loginScope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
                            dbStore.removeEntity(kvUpgrade)
                            AppLoggers.defaultLogger.i(TAG, "update upgrade isChange: $isChange}")
                            // Switches to Main because the next step touches dialogs and views.
                            withContext(Dispatchers.Main) {
                                showUpgradeDialog(isChange, data, kvUpgrade)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    AppLoggers.defaultLogger.e(TAG, "sync upgrade error: $e}", null)
                }
            }
        }
    }

    private suspend fun showUpgradeDialog(
        isChange: Boolean,
        data: UpgradeResp,
        kvUpgrade: KVUpgrade
    ) {
        // On a change, a previous sheet is made cancelable before dismiss, so a non-cancelable
        // sheet from older info can still be closed.
        if (isChange) {
            upgradeSheet?.setCancelable(true)
            upgradeSheet?.setCanceledOnTouchOutside(true)
            upgradeSheet?.dismiss()
        }
        if (!needsUpgrade(data)) return
        if (!data.shouldNotify(kvUpgrade.appUpdateLastNoticeTime)) return

        // forceUpdate 0 only reaches the red-point step below; 1 or 2 can show a sheet.
        if (data.forceUpdate >= 1) {
            val latestActiveActivity = ActivityTracker.get().topActivity
            // Requires changed info, so an unchanged record never reopens a sheet on later syncs,
            // even after the notice interval has passed.
            if (latestActiveActivity != null && upgradeSheet?.isShowing != true && isChange) {
                AppLoggers.defaultLogger.i(TAG, "开始弹窗")
                // The title comes from versionName, the body from updateUrl, and the address
                // checked here from updateDesc, which needsUpgrade and installOrDownload also read
                // as the download URL.
                val noticeTitle: String? = data.versionName
                val noticeWord: String? = data.updateUrl
                val updateUrl: String? = data.updateDesc
                val noticeType: Int = data.forceUpdate
                // If any piece is missing, the values are only logged and no sheet appears.
                if (noticeTitle.isNullOrEmpty() || noticeWord.isNullOrEmpty() || updateUrl.isNullOrEmpty() || noticeType < 1) {
                    AppLoggers.defaultLogger.i(
                        TAG,
                        "noticeTitle:$noticeTitle noticeWord:$noticeWord updateUrl:$updateUrl noticeType:$noticeType"
                    )
                } else {
                    // forceUpdate 2 gives a sheet the user cannot cancel; 1 gives a cancelable
                    // one.
                    val isCancelable: Boolean = noticeType != 2
                    // Stamped before showing, so the next shouldNotify measures its interval from
                    // this showing.
                    updateLastNoticeTime()
                    val imsSheet = UpgradeBottomSheet(
                        latestActiveActivity,
                        isCancelable,
                        SchemeStackViewModel(),
                        UpdateInstallAction(data)
                    )
                    imsSheet.mTitleView.text = noticeTitle
                    imsSheet.mInfoView.text = noticeWord
                    imsSheet.setOnDismissListener(
                        DialogActionListener(
                            imsSheet,
                            data,
                            6
                        )
                    )
                    // Kept so that a later changed sync can dismiss this sheet.
                    upgradeSheet = imsSheet
                    imsSheet.show()
                }
            }
        }

        // The red point is set on any change with a non-negative forceUpdate, whether or not a
        // sheet was shown.
        if (isChange && data.forceUpdate >= 0) {
            runWithLoginScopeSuspend { it.get<RedPointService>().setMineRedPointIfNeeded() }
        }
    }

    private fun not64bit(): Boolean {
        return (Build.SUPPORTED_64_BIT_ABIS == null || Build.SUPPORTED_64_BIT_ABIS.isEmpty())
    }

    /**
     * All four conditions must hold. For example, forceUpdate 1 with updateDesc "  " gives false,
     * because the trimmed text is empty. minVersion must exceed the fixed constant.
     */
    fun needsUpgrade(resp: UpgradeResp): Boolean {
        return resp.forceUpdate >= 0 &&
                resp.updateDesc.trim().isNotEmpty() &&
                !ChannelManager.isOfficialChannel() &&
                resp.minVersion >
                10106589
    }

    /** True when the last synced upgrade info asks for an upgrade. */
    fun hasNewVersion(): Boolean {
        val dbStore = loginScope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
        // Returns false when no sync has stored data yet.
        val data = dbStore.updateEntity(KVUpgrade()).data ?: return false
        return needsUpgrade(data)
    }

    fun updateLastNoticeTime(time: Long = System.currentTimeMillis()) {
        val dbStore =
            loginScope.get<DynamicEntityStore>(ServiceKeys.loginScopeLeveDb)
        // A fresh entity with only the notice time set is what gets passed to the store.
        val kvUpgrade: KVUpgrade = KVUpgrade()
        kvUpgrade.appUpdateLastNoticeTime = time
        dbStore.removeEntity(kvUpgrade)
    }

    internal fun UpgradeResp.shouldNotify(lastNoticeTime: Long): Boolean {
        // The interval is converted from seconds to milliseconds. With an interval of 86400 and a
        // last notice 10 minutes ago, 600000 < 86400000 gives false, unless forceUpdate is 2,
        // which bypasses the interval.
        return System.currentTimeMillis() - lastNoticeTime > noticeIntervalSeconds * 1000 || forceUpdate == 2
    }

    fun installOrDownload(resp: UpgradeResp) {
        // The download address is updateDesc; only an empty string returns early, so blank text
        // still goes on.
        resp.updateDesc.let { url ->
            if (url.isEmpty()) {
                return
            }
            try {
                // Uses the same cache path as startDownload, so a finished download is found on
                // the next call.
                val path = DownloadPaths.resolveCachePath(url)
                val context: Context = GlobalContext.get().get<Application>()
                val file = File(path)
                if (file.exists()) {
                    var hasInstalled = false
                    try {
                        // Parsing the archive acts as a validity check; a null result or an
                        // exception leaves hasInstalled false.
                        val localPkgInfo = context.packageManager.getPackageArchiveInfo(
                            path,
                            PackageManager.GET_ACTIVITIES
                        )
                        hasInstalled = localPkgInfo != null
                    } catch (e: Throwable) {
                        // an unreadable archive counts as not installable
                    }

                    if (hasInstalled) {
                        AppLoggers.defaultLogger.i(TAG, "install apk from local: $path")
                        installApk(context, path)
                    } else {
                        // A partial or unparsable file is deleted before downloading again.
                        file.delete()
                        startDownload(context, url)
                    }
                } else {
                    startDownload(context, url)
                }
            } catch (e: Exception) {
                AppLoggers.defaultLogger.e(TAG, "update failed, url=$url", e)
            }
        }
    }

    /** Opens the system installer on a downloaded package, shared through the app's file provider. */
    private fun installApk(context: Context, path: String) {
        // The authority must match a FileProvider registered for this package, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(path))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }

    private fun startDownload(context: Context, url: String) {
        // Passed to DownloadWorker as its input data.
        val data = workDataOf(
            "url" to url,
            "notification_tip" to "更新下载中",
            "run_foreground" to true
        )
        val downloadRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<DownloadWorker>()
                .setInputData(data)
                .setConstraints(DownloadPaths.config)
                .addTag(url)
                .build()
        // Computed from the URL with the same helper installOrDownload uses.
        val localPath = DownloadPaths.resolveCachePath(url)
        workManager.enqueue(downloadRequest)
        val workInfoLiveData =
            workManager.getWorkInfoByIdLiveData(downloadRequest.id)
                .apply {
                    // observeForever has no lifecycle owner, so this observer stays attached until
                    // it removes itself below.
                    observeForever(object : Observer<WorkInfo> {
                        override fun onChanged(value: WorkInfo?) {
                            val state = value?.state
                            Log.i(TAG, "download state change: $state")
                            if (state == WorkInfo.State.SUCCEEDED) {
                                // Even a successful download is parsed again, and an unreadable
                                // archive gets the failure toast instead of an install.
                                val hasInstalled = try {
                                    val localPkgInfo = context.packageManager.getPackageArchiveInfo(
                                        localPath,
                                        PackageManager.GET_ACTIVITIES
                                    )
                                    localPkgInfo != null
                                } catch (e: Throwable) {
                                    false
                                }
                                if (!hasInstalled) {
                                    ToastUtil.showToast("下载失败，请重试")
                                } else {
                                    installApk(context, localPath)
                                }
                            } else if (state == WorkInfo.State.FAILED) {
                                ToastUtil.showToast("下载失败，请重试")
                            }

                            // Only terminal states detach the observer; ENQUEUED, RUNNING and
                            // BLOCKED keep it, and CANCELLED detaches without a toast.
                            if (state == WorkInfo.State.SUCCEEDED
                                || state == WorkInfo.State.CANCELLED
                                || state == WorkInfo.State.FAILED
                            ) {
                                removeObserver(this)
                            }
                        }
                    })
                }
        // Shown right after enqueue, before any state callback arrives.
        ToastUtil.showToast("开始下载...")
    }
}
