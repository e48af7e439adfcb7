/*
 * Loads React Native script bundles into a JSBundleLoaderDelegate and caches each successful load
 * by bundle name, so a bundle already loaded in the current context is returned from the cache
 * instead of being executed again. The framework entry point loads the platform module first and
 * then drains any modules queued during a context recreation. onRecreateContext sets a reload
 * flag, queues every cached module and empties the cache. While that flag is set, the internal
 * loadScript queues its module instead of loading it. A single Mutex guards the cache
 * check-and-load, the flag and the pending list.
 */
package com.tencent.wehear.reactnative.bundles

import android.util.Log
import app.activity.LogTagOwner
import app.central.AppLoggers
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.bridge.JSBundleLoaderDelegate
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.RNModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class WRJSBundleLoader(private val mPlatformModule: RNModule) : JSBundleLoader(), LogTagOwner {
    /**
     * Set by onRecreateContext and reset by the framework loadScript; while it is true, modules
     * requested through the internal loadScript are queued and that call returns null.
     */
    private var mProcessInReLoadBundle = false
    /**
     * Keyed by bundleName and written only when a load produced a non-empty path, so a failed load
     * is retried on the next request.
     */
    private val mLoadedBundles = ConcurrentHashMap<String, BundleInfo>()
    /**
     * Replaced rather than cleared when drained, so the list handed to reload is not changed by
     * modules queued afterwards.
     */
    private var mPendingLoadBundles = mutableListOf<RNModule>()
    /**
     * Mutex is not reentrant, so every caller releases it before calling loadScriptIfNeeded, which
     * takes it again.
     */
    private val mutex = Mutex()
    private fun getLoadedBundleInfo(bundleName: String): BundleInfo? {
        return mLoadedBundles[bundleName]
    }

    private fun isCatalystInstanceDestroyed(delegate: JSBundleLoaderDelegate): Boolean {
        // A delegate that is not a CatalystInstance is reported as not destroyed.
        return if (delegate is CatalystInstance) {
            (delegate as CatalystInstance).isDestroyed
        } else {
            false
        }
    }

    /**
     * Returns the absolute path on success and an empty string if the file is missing, has zero
     * length or throws a RuntimeException; callers treat an empty string as failure.
     */
    private fun loadScriptFromFile(delegate: JSBundleLoaderDelegate, bundle: File, patchVersion: Int): String {
        val origin = bundle.absolutePath
        val exist = bundle.exists()
        val fileSize = if (exist) bundle.length() else -1L
        AppLoggers.logger.i(TAG, "loadScriptFromFile:$origin size:$fileSize patchVersion:$patchVersion")
        return if (exist && fileSize > 0) {
            // Read before loading, so the error log shows the instance state at the time the load
            // started.
            val isDestroyed = isCatalystInstanceDestroyed(delegate)
            try {
                // The path is passed as both the file name and the source URL, with the
                // synchronous flag set to false.
                delegate.loadScriptFromFile(origin, origin, false)
                origin
            } catch (e: RuntimeException) {
                AppLoggers.logger.e(TAG, "load script:$origin,destroy:$isDestroyed", e)
                LogCollect.logRctIssue("execBundleFail", bundle.name, patchVersion.toString(), "execError")
                ""
            }
        } else {
            LogCollect.logRctIssue("execBundleFail", bundle.name, patchVersion.toString(), "bundleNotFound")
            AppLoggers.logger.e(TAG, "loadScriptFromFile $origin not exist")
            ""
        }
    }

    /**
     * A cache hit returns at once. On a miss, the file is loaded on the IO dispatcher while the
     * lock is still held, so two callers cannot execute the same bundle twice.
     */
    private suspend fun loadScriptIfNeeded(delegate: JSBundleLoaderDelegate, rnModule: RNModule): BundleInfo? {
        return mutex.withLock {
            AppLoggers.logger.d(TAG, "loadScript#1 ${rnModule.bundleName}")
            val bundleInfo = getLoadedBundleInfo(rnModule.bundleName)
            if (bundleInfo != null) {
                AppLoggers.logger.d(TAG, "loadScript#1 ${rnModule.bundleName} already loaded")
                return@withLock bundleInfo
            } else {
                return@withLock withContext(Dispatchers.IO) {
                    val loadResult = loadScriptInner(delegate, rnModule.bundleName, rnModule.isAppVersionRelated)
                    if (loadResult.path.isNotEmpty()) {
                        val bundleInfo = BundleInfo(
                            rnModule = rnModule,
                            path = loadResult.path
                        )
                        mLoadedBundles[rnModule.bundleName] = bundleInfo
                        // The patch version is recorded only after a successful load.
                        RNManager.setLocalBundleVersion(rnModule.bundleName, loadResult.patchVersion)
                        bundleInfo
                    } else {
                        null
                    }
                }
            }
        }

    }

    /**
     * Picks the versioned or the unversioned file. When there is no file or path, it returns
     * LoadResult("", 0).
     */
    private fun loadScriptInner(
        delegate: JSBundleLoaderDelegate,
        bundleKeyOrName: String,
        isAppVersionRelated: Boolean = true
    ): LoadResult {
        AppLoggers.logger.d(TAG, "loadScript#2 $bundleKeyOrName")
        val bundleFile = if (isAppVersionRelated) {
            BundleManager.getLatestVersionedBundleFile(bundleKeyOrName)
        } else {
            BundleManager.getNoVersionBundleFile(bundleKeyOrName)
        }
        return if (bundleFile != null && !bundleFile.bundleFilePath.isNullOrEmpty()) {
            // Assets are merged before the script is executed.
            BundleManager.mergeBundleAssetsIfNeeded(bundleFile)
            LogCollect.logRctIssue(
                "RNBundleCoverage",
                BundleManager.getBundleKey(bundleFile.bundleName),
                bundleFile.patchVersion.toString(),
                ""
            )
            LoadResult(
                loadScriptFromFile(delegate, File(bundleFile.bundleFilePath), bundleFile.patchVersion),
                bundleFile.patchVersion
            )
        } else {
            LoadResult("", 0)
        }
    }

    /**
     * Loads the modules in order, and each call takes the lock on its own. Failures return null,
     * and that result is discarded.
     */
    private suspend fun reload(delegate: JSBundleLoaderDelegate, loadList: List<RNModule>) {
        for (rnModule in loadList) {
            AppLoggers.logger.d(TAG, "reload ${rnModule.moduleName}")
            loadScriptIfNeeded(delegate, rnModule)
        }
    }

    /**
     * Blocks the caller until the loads finish. Example: after onRecreateContext with the platform
     * module P and A cached, pending is [P, A] and the cache is empty. This call loads P, clears
     * the flag, takes [P, A], then gets a cache hit for P and loads A. It returns P's path, or an
     * empty string if P failed.
     */
    override fun loadScript(delegate: JSBundleLoaderDelegate): String {
        AppLoggers.logger.d(TAG, "loadScript#0 ${mPlatformModule.bundleName}")
        return runBlocking {
            val bundleInfo = loadScriptIfNeeded(delegate, mPlatformModule)
            val loadList = mutex.withLock {
                mProcessInReLoadBundle = false
                val loadList = mPendingLoadBundles
                mPendingLoadBundles = mutableListOf()
                loadList
            }
            if (loadList.isNotEmpty()) {
                reload(delegate, loadList)
            }
            bundleInfo?.path ?: ""
        }
    }

    /**
     * 加载 bundle
     */
    internal suspend fun loadScript(catalystInstance: JSBundleLoaderDelegate, rnModule: RNModule): BundleInfo? {
        AppLoggers.logger.d(TAG, "loadScript#0 ${rnModule.bundleName}")
        mutex.withLock {
            if (mProcessInReLoadBundle) {
                // 引擎在重载bundle，把仅仅把需要load的bundle加上就行了
                Log.d(TAG, "loadScript#0 ${rnModule.bundleName} pending")
                mPendingLoadBundles.add(rnModule)
                return null
            }
        }
        return loadScriptIfNeeded(catalystInstance, rnModule)
    }

    /**
     * 重建React context引擎的时候需要清理掉mLoadedBundles缓存，
     * 已加载的模块放入待加载列表
     */
    internal fun onRecreateContext() {
        runBlocking {
            // Checked once without the lock and again under it, so only the first of several
            // concurrent callers queues the modules.
            if (mProcessInReLoadBundle) return@runBlocking
            mutex.withLock {
                if (mProcessInReLoadBundle) return@runBlocking
                mProcessInReLoadBundle = true
                mLoadedBundles.forEach {
                    mPendingLoadBundles.add(it.value.rnModule)
                }
            }
            // Emptied so that every module is executed again in the new context.
            mLoadedBundles.clear()
        }
    }

    /**
     * The path stored here is always non-empty.
     */
    data class BundleInfo(
        val rnModule: RNModule,
        val path: String
    )

    /**
     * A patchVersion of 0 goes with an empty path when no bundle file was found.
     */
    data class LoadResult(val path: String, val patchVersion: Int)
}
