/*
 * Keeps a shared record of which React Native bundle versions are loaded. It turns download and
 * rollback events into flags that decide whether the JS host reloads. The init block subscribes to
 * three EventBus events the first time the object is accessed. Their handlers compare incoming
 * versions against localBundle, which setLocalBundleVersion fills, and set needBackReload,
 * backgroundReloadType, serverBundle and needForcePatchBundle. onGotoBackground acts on
 * needBackReload, and onReload clears the collected state.
 */
package com.tencent.wehear.reactnative.bundles

import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.feature.FeatureRNAllowReload
import com.tencent.wehear.module.feature.FeatureRNLiveReload
import com.tencent.wehear.module.feature.FeatureRNReloadBlacklist
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.fragments.WeHearReactFragment
import com.tencent.weread.component.feature.Features
import app.observer.KoinHolder
import app.bus.EventBus
import app.central.AppLoggers
import lifecycle.ActivityTracker
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RNManager {
    private const val TAG = "RNManager"

    /**
     * Values stored in backgroundReloadType to record which handler last asked for a reload; -1
     * means neither has.
     */
    private const val FORCE_PATCH_RELOAD = 1
    private const val ROLLBACK_RELOAD = 2

    /**
     * Once set, this stays true until onReload, so every later move to the background tries the
     * reload again.
     */
    var needBackReload = false
    var backgroundReloadType = -1
    var serverBundle: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    /**
     * Keys are bundle names with ".bundle" stripped when written through setLocalBundleVersion.
     */
    var localBundle: ConcurrentHashMap<String, Int> = ConcurrentHashMap()
    var needForcePatchBundle = CopyOnWriteArrayList<String>()

    init {
        EventBus.instance.subscribe(eventClass = BundleDownloadSuccessEvent::class.java, onNext = {
            val bundleInfo = it.bundles
            if (!Features.get<Boolean>(FeatureRNAllowReload::class.java)) {
                // With reloads disabled, nothing is flagged and serverBundle is not updated
                // either.
                return@subscribe
            }
            bundleInfo.forEach { bundle ->
                val bundleName = bundle.key
                // Bundles never registered locally are skipped. Example: local 3 and incoming
                // bundleVersion 5 flags a background reload.
                localBundle[bundleName]?.let { localVersion ->
                    if (localVersion < bundle.bundleVersion) {
                        needBackReload = true
                        backgroundReloadType = FORCE_PATCH_RELOAD
                        LogCollect.logRctIssue(
                            "RNReloadBundleBegin",
                            bundleName,
                            localVersion.toString(),
                            "forceBackground"
                        )
                    }
                }
            }
            bundleInfo.forEach { bundle ->
                val bundleName = bundle.key
                // A second pass on forcedPatchVersion. Example: local 3 and forcedPatchVersion 4
                // also queues the name for a forced patch, keyed by the raw bundle.key.
                localBundle[bundleName]?.let { localVersion ->
                    if (localVersion < bundle.forcedPatchVersion) {
                        needBackReload = true
                        backgroundReloadType = FORCE_PATCH_RELOAD
                        needForcePatchBundle.add(bundleName)
                    }
                }
            }
            AppLoggers.fileLogger.info(TAG, "sync new bundle size:${bundleInfo.size} needBackReload:${needBackReload}" + " needForcePatchBundle:${needForcePatchBundle}")

            if (Features.get<String>(FeatureRNLiveReload::class.java) != "onShow") {
                // Server versions are only recorded when live reload is set to "onShow".
                return@subscribe
            }
            for (bundle in bundleInfo) {
                AppLoggers.fileLogger.info(TAG, "key:${bundle.key} forceVersion:${bundle.forcedPatchVersion}")
                val bundleName = bundle.key.replace(".bundle", "")
                serverBundle[bundleName] = bundle.forcedPatchVersion
            }
        })

        // Reports whether the explicitly requested bundle was downloaded successfully
        EventBus.instance.subscribe(eventClass = BundleDownloadAllEvent::class.java, onNext = {
            val target = it.bundleDownloadInfos
            val taskRn = it.forceBundleName?.replace(".bundle", "")
            if (taskRn != null && !taskRn.isBlank()) {
                // Matches on the name with ".bundle" stripped. If several entries match, only the
                // first one's status counts.
                val list = target.filter { task -> task.first.key == taskRn }
                // A requested bundle with no download entry is reported as a failure.
                if (list.isEmpty()) {
                    EventBus.instance.post(BundleDownloadResultEvent(false, taskRn))
                } else {
                    val status = list.first().second
                    if (status == BundleDownloadStatus.Fail) {
                        EventBus.instance.post(BundleDownloadResultEvent(false, taskRn))
                    } else {
                        EventBus.instance.post(BundleDownloadResultEvent(true, taskRn))
                    }
                }
            }
        })

        // A bundle is rolled back only when its currently loaded version appears in that bundle's
        // rollback list.
        EventBus.instance.subscribe(eventClass = BundleRollbackEvent::class.java, onNext = {
            for (item in it.bundles) {
                val bundleName = item.key
                val rollbackVersionList = item.rollback
                localBundle[bundleName]?.let { versionInfo ->
                    if (rollbackVersionList.contains(versionInfo)) {
                        needBackReload = true
                        backgroundReloadType = ROLLBACK_RELOAD
                        AppLoggers.fileLogger.info(TAG, "add force reload bundleName:${bundleName}")
                        LogCollect.logRctIssue(
                            "RNReloadBundleBegin",
                            bundleName,
                            versionInfo.toString(),
                            "rollbackBackground"
                        )
                        // Int.MAX_VALUE is not below any Int version, so any later "local <
                        // server" comparison treats the bundle as outdated.
                        serverBundle[bundleName] = Int.MAX_VALUE
                        needForcePatchBundle.add(bundleName)
                    }
                }
            }
            AppLoggers.fileLogger.info(TAG, "onBundleRollback ${it.bundles.size}" + " needBackReload:${needBackReload}")
        })
    }

    fun canForcePatchUpdate(): Boolean {
        return Features.get<String>(FeatureRNLiveReload::class.java) == "onShow"
    }

    /**
     * Returns true only for names queued by the event handlers, and only while live reload is
     * "onShow".
     */
    fun needForcePatchWith(bundleName: String): Boolean {
        if (!canForcePatchUpdate()) {
            return false
        }
        return needForcePatchBundle.contains(bundleName.replace(".bundle", ""))
    }

    fun needForcePatchWithLocalBundle(bundleName: String, forcePatchVersion: Int): Boolean {
        if (!canForcePatchUpdate()) {
            return false
        }
        val key = bundleName.replace(".bundle", "")
        return if (localBundle.containsKey(key)) {
            localBundle[key]?.let { it < forcePatchVersion } ?: false
        } else {
            // An unregistered bundle counts as needing the patch. Otherwise local 3 with
            // forcePatchVersion 4 gives true, and 4 with 4 gives false.
            true
        }
    }

    fun onGotoForeground() {
    }

    fun onGotoBackground() {
        if (needBackReload) {
            val currentActivity = ActivityTracker.get().topActivity
            val allowPatchInBackground = KoinHolder.get().koin.get<BackgroundStateCenter>().isAllowPatch()
            AppLoggers.defaultLogger.info(TAG, "rn allow patch in background: $allowPatchInBackground")
            // The blacklist check runs only when the top screen is a React fragment. Any other
            // screen, including a non-QMUI activity, falls through to the reload.
            if (allowPatchInBackground && currentActivity is QMUIFragmentActivity) {
                val curFragment = currentActivity.currentFragment
                if (curFragment is WeHearReactFragment) {
                    // The feature value is a comma-separated list of JS module names. A matching
                    // current module skips the reload and leaves needBackReload set.
                    val blackList = Features.get<String>(FeatureRNReloadBlacklist::class.java).split(",")
                    if (blackList.contains(curFragment.mReactRootView?.jsModuleName)) {
                        return
                    }
                }
            }
            if (allowPatchInBackground) {
                LogCollect.logRctIssue("RNBackendAutoReload", "", "", "")
                // The flag is not cleared here; it is reset only when onReload is called.
                KoinHolder.get().koin.get<WHReactNativeHost>().reload(true)
            }
        }
    }

    /**
     * Resets every pending reload decision and the version maps. backgroundReloadType keeps its
     * last value.
     */
    fun onReload() {
        needBackReload = false
        localBundle.clear()
        serverBundle.clear()
        needForcePatchBundle.clear()
    }

    /** The bundles in use and their versions, keyed by bundle name. */
    fun getLocalBundle(): Map<String, Int> = localBundle

    fun setLocalBundleVersion(bundleName: String, versionInfo: Int) {
        // Example: "home.bundle" is stored under "home", replacing any earlier version for that
        // name.
        localBundle[bundleName.replace(".bundle", "")] = versionInfo
    }

    fun testReload() {
        // Only raises the flag; the reload itself happens on the next onGotoBackground if
        // background patching is allowed.
        needBackReload = true
    }
}
