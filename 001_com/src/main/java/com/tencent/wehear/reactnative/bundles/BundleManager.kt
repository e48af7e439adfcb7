/*
 * Keeps the React Native bundles under the app's private "bundles" directory: a
 * "buildin_<versionName>" copy of the bundles and drawables shipped in assets, a
 * "patch_<versionName>" tree of downloaded bundle versions laid out as key/bundleVersion, and a
 * "common" directory of bundles without versions. On creation the object deletes directories left
 * by other app versions and, in dev-bundle mode, copies the assets into the build-in directory.
 * syncBundles fetches the remote bundle config, downloads, checks and unpacks each missing
 * version, saves the config per account and app version, deletes rolled-back versions and posts
 * events. getLatestVersionedBundleFile picks the highest downloaded version not above the saved
 * target version and otherwise falls back to the build-in copy. Reads and deletes of the patch
 * tree in getLatestVersionedBundleFile and deleteRollbackBundle are serialized on patchBundleLock.
 */
package com.tencent.wehear.reactnative.bundles

import android.app.Application
import android.content.Context
import app.api.ReactBundleApi
import appinfo.AppInfo
import com.facebook.common.file.FileUtils
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.reactnative.Constants
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.WHReactNativeHost
import com.tencent.wehear.reactnative.WRRCTNativeEvent
import com.tencent.wehear.reactnative.sendRNJSEvent
import com.tencent.wehear.util.cryption.Cryption
import of.AppScope
import of.ConcurrencyShare
import app.observer.KoinHolder
import app.bus.EventBus
import app.di.ServiceKeys
import app.readKV
import app.writeKV
import app.activity.LogTagOwner
import app.central.AccountManager
import app.central.Logger2
import app.central.AppLoggers
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.File.separator
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.lingala.zip4j.io.inputstream.ZipInputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Singleton that resolves its logger, account service and HTTP client lazily from Koin, so none of
 * them is created until first use.
 */
@Suppress("BlockingMethodInNonBlockingContext")
object BundleManager : KoinComponent, LogTagOwner {

    // 解压缩密码
    private const val UNZIP_PASSWORD = "RrpXSkFy8L"

    /**
     * Synchronized lazy so that the first lookup from any thread resolves the logger registered
     * under the rn qualifier once.
     */
    private val logger: Logger2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Logger2>(qualifier = ServiceKeys.rn)
    }
    /**
     * Account service; loadConfigBundleInfo and saveConfigBundleInfo read and write nothing while
     * no account is signed in.
     */
    private val authService: AccountManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<AccountManager>() }
    /**
     * Client used for the blocking bundle downloads in checkAndDownloadBundleItem.
     */
    private val rnBundleDownloadClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<OkHttpClient>(qualifier = ServiceKeys.baseOkHttpClient)
    }

    // 已经处理过的bundle，避免重复从assets合并
    private val mergedBundleInfos : MutableMap<String,BundleFileInfo> = mutableMapOf()

    /**
     * Runs when the object is first touched; the old-version cleanup goes to an IO coroutine, but
     * the assets install runs synchronously on the calling thread.
     */
    init {
        AppScope.launch(Dispatchers.IO) {
            removeBundlesOfOldVersionIfNeeded()
        }
        if (Constants.isUseDevBundle()) {
            installBundleFromAssets()
        }
    }

    /**
     * Guards the patch tree so a version lookup never reads a directory while deleteRollbackBundle
     * is removing it.
     */
    private val patchBundleLock = Object()

    /**
     * Each access resolves the directory again and creates it if missing, so callers never see a
     * missing root.
     */
    private val bundleRootDir: File
        get() {
            val dir = context.getDir("bundles", Context.MODE_PRIVATE)
            FileUtils.mkdirs(dir)
            return dir
        }

    /**
     * Holds bundles without versions; getNoVersionBundleFile, isBundleNoVersion and
     * allNoVersionBundleKeys all read from it.
     */
    private val noVersionBundleDir: File
        get() {
            val dir = context.getDir("bundles", Context.MODE_PRIVATE)
            val file = File(dir, "common")
            FileUtils.mkdirs(file)
            return file
        }

    /**
     * Names the patch directory after the app version, so an app update starts with an empty patch
     * tree and the old one is removed by removeBundlesOfOldVersionIfNeeded.
     */
    private val patchDirName: String
        get() {
            return "patch_${AppInfo.versionName()}"
        }

    /**
     * For example, version name 3.2.0 gives "buildin_3.2.0"; removeBundlesOfOldVersionIfNeeded
     * keeps only the directory matching the current name.
     */
    private val bundleBuildInDirName: String
        get() {
            return "buildin_${AppInfo.versionName()}"
        }

    /**
     * Resolved from Koin on every access rather than cached.
     */
    private val context: Context
        get() {
            return KoinHolder
                .get()
                .koin
                .get<Application>()
        }

    /**
     * Target of installBundleFromAssets and of mergeBundleAssetsIfNeeded, and the fallback
     * location in getLatestVersionedBundleFile.
     */
    private val bundleBuildInDir: File
        get() {
            val dir = context.getDir("bundles", Context.MODE_PRIVATE)
            val file = File(dir, bundleBuildInDirName)
            FileUtils.mkdirs(file)
            return file
        }

    /**
     * Layout below this directory is key/bundleVersion/files, as written by
     * checkAndDownloadBundleItem.
     */
    private val patchDir: File
        get() {
            val dir = context.getDir("bundles", Context.MODE_PRIVATE)
            val file = File(dir, patchDirName)
            FileUtils.mkdirs(file)
            return file
        }

    private val downloadPath: String
        get() {
            val context = context
            val cacheDir = context.cacheDir
            val downloadDir = File(cacheDir.absolutePath, "download")
            return if (!downloadDir.mkdirs()) {
                cacheDir.absolutePath
            } else {
                downloadDir.absolutePath
            }
        }

    /**
     * Top-level entries of the patch tree are bundle-key directories, so these names are already
     * keys and are not stripped.
     */
    private val allPatchBundleKeys: List<String>
        get() {
            return patchDir.list()?.toList() ?: emptyList()
        }

    /**
     * For example, "profile.bundle" in the common directory yields key "profile"; files without
     * the .bundle suffix are ignored.
     */
    private val allNoVersionBundleKeys: List<String>
        get() {
            val fileName = noVersionBundleDir.list { _, name -> name.endsWith(".bundle") }
            return fileName?.map {
                getBundleKey(it)
            } ?: emptyList()
        }


    /**
     * Same as allNoVersionBundleKeys but over the build-in directory of the current app version.
     */
    private val allBuildInBundleKeys: List<String>
        get() {
            val fileName = bundleBuildInDir.list { _, name -> name.endsWith(".bundle") }
            return fileName?.map {
                getBundleKey(it)
            } ?: emptyList()
        }

    /**
     * Best effort delete; any exception is swallowed so callers continue.
     */
    private fun safeDelete(path: String) {
        try {
            File(path).deleteRecursively()
        } catch (e: Exception) {

        }
    }

    /**
     * Skips entries such as ".DS_Store" or "__MACOSX/..." when unpacking.
     */
    private fun isIgnoreFile(fileName: String): Boolean {
        return fileName.startsWith(".") || fileName.startsWith("__")
    }

    /**
     * Returns 0 when no account is signed in, no config is saved or the key is not listed;
     * getLatestVersionedBundleFile then skips the patch tree.
     */
    private fun getBundleTargetVersionFromLocal(bundleKey: String) : Int {
        val config = loadConfigBundleInfo() ?: return 0
        return config.result?.find { it.key == bundleKey }?.bundleVersion ?: 0
    }

    /**
     * Unpacks a password-protected zip into dstPath and optionally records the written file names;
     * returns true only if every entry was read without an exception, so a failure can leave some
     * files already written.
     */
    private fun unzipDecrypt(srcPath : String,dstPath: String,logFileNames : MutableList<String>? = null) : Boolean {
        var result = false
        val entryNames = mutableListOf<String>()
        try {
            // The zip stream decrypts entries with the password while reading them sequentially.
            val zis = ZipInputStream(BufferedInputStream(FileInputStream(srcPath)), UNZIP_PASSWORD.toCharArray())
            zis.use {
                var entry = zis.nextEntry
                while (entry != null){
                    val fileName = entry.fileName
                    if (isIgnoreFile(fileName)) {
                        entry = zis.nextEntry
                        continue
                    }
                    // For example, an entry named "../x" resolves outside dstPath and is skipped
                    // by the check that follows.
                    val file = File(dstPath, entry.fileName)
                    // 防止条目路径跳出目标目录
                    if (!file.canonicalPath.startsWith(File(dstPath).canonicalPath + separator)) {
                        entry = zis.nextEntry
                        continue
                    }
                    if (entry.isDirectory) {
                        FileUtils.mkdirs(file)
                    }else {
                        FileUtils.mkdirs(file.parentFile)
                        // 临时文件
                        val tmpFile = File(file.parentFile,"${file.name}.tmp.${System.currentTimeMillis()}")
                        // Each file is written to a timestamped temp name first and then renamed,
                        // so a reader never sees a half-written file under the final name.
                        BufferedOutputStream(FileOutputStream(tmpFile)).use { out ->
                            zis.copyTo(out)
                        }
                        FileUtils.rename(tmpFile, file)
                        val fileNames =  file.name
                        entryNames.add(fileNames)
                        logFileNames?.add(fileNames)
                    }
                    entry = zis.nextEntry
                }
            }
            // Reached only if the whole loop ran; any exception in it leaves result false.
            result = true
        }
        catch (e : Exception) {
            logger.e(TAG,"[unzipDecrypt] fail:",e)
        }
        logger.i(TAG,"[unzipDecrypt] src:$srcPath, dst:$dstPath, success:$result, entries:${entryNames.joinToString(",")}")
        return result
    }

    /**
     * Copies every top-level ".bundle" asset and the png/jpg files under assets/assets/drawable*
     * into the build-in directory; returns true only when every bundle copy wrote at least one
     * byte, and false on an IOException or an empty asset list.
     */
    private fun installBundleFromAssets() : Boolean {
        logger.i(TAG, "installBundleFromAssets")
        val successBundleNames = mutableSetOf<String>()
        try {
            val ctx = context
            // Read through the getter, which has just created the directory, so the checks below
            // only fail if creation did not succeed.
            val target = bundleBuildInDir
            if (!target.exists()) {
                logger.e(TAG,target.absolutePath + " not exists")
                return false
            }
            if (!target.isDirectory) {
                logger.e(TAG,target.absolutePath + " is not directory")
                return false
            }
            var failed = 0
            // Listing the asset root; an empty or null list is treated as a failed install.
            val fileNames = ctx.assets.list("")
            if (fileNames == null || fileNames.isEmpty()) {
                logger.e(TAG,"assets.list: " + fileNames?.size)
                return false
            }
            val assets = ctx.assets
            for (fileName in fileNames) {
                if (fileName.endsWith(".bundle")) {
                    val file = File(target, fileName)
                    FileUtils.mkdirs(file.parentFile)
                    val input = assets.open(fileName)
                    input.use { inputStream ->
                        BufferedOutputStream(FileOutputStream(file)).use { out ->
                            val length = inputStream.copyTo(out)
                            // An empty copy is deleted and counted, so the method reports false
                            // while the other bundles are still installed.
                            if (length > 0) {
                                successBundleNames.add(fileName)
                                logger.i(TAG,"install " + file.absolutePath)
                            }
                            else {
                                safeDelete(file.absolutePath)
                                logger.e(TAG,"install " + file.absolutePath + " failed")
                                failed++
                            }
                        }
                    }
                } else if (fileName == "assets") {  // 内置资源
                    // Nested "assets" folder holding drawable directories; each is mirrored as
                    // build-in/<drawableDir>, for example assets/drawable-xhdpi/a.png becomes
                    // build-in/drawable-xhdpi/a.png. These copies do not affect the returned
                    // result.
                    val drawableDirs = assets.list(fileName) ?: continue
                    for (drawableDir in drawableDirs) {
                        if (!drawableDir.startsWith("drawable")) continue
                        val innerFileNames = assets.list("$fileName/$drawableDir")
                        if (innerFileNames == null || innerFileNames.isEmpty()) continue
                        val dstDir = File(target,drawableDir)
                        FileUtils.mkdirs(dstDir)
                        for (innerFileName in innerFileNames) {
                            if (!innerFileName.endsWith(".png") && !innerFileName.endsWith(".jpg")) continue
                            val dstFile = File(dstDir,innerFileName)
                            val input = context.assets.open("$fileName/$drawableDir/$innerFileName")
                            input.use { inp ->
                                BufferedOutputStream(FileOutputStream(dstFile)).use { downloadedStream ->
                                    inp.copyTo(downloadedStream)
                                    logger.i(TAG,"install " + dstFile.absolutePath)
                                }
                            }
                        }
                    }
                }
            }
            // Failed counts only bundle copies that wrote zero bytes.
            return failed == 0
        }
        catch (e: IOException) {
            logger.e(TAG,"install bundle:${successBundleNames.joinToString()}",e)
            return false
        }
    }

    /**
     * Creates the parent directories and overwrites outputFile; returns true only when at least
     * one byte was copied and no exception occurred.
     */
    private fun copyFile(inputFile : File,outputFile : File) : Boolean {
        var result = false
        try {
            FileUtils.mkdirs(outputFile.parentFile)
            BufferedInputStream(FileInputStream(inputFile)).use { input ->
                BufferedOutputStream(FileOutputStream(outputFile)).use { output ->
                    val byteCount = input.copyTo(output)
                    result = byteCount > 0
                }
            }
        } catch (e: Exception) {
            logger.e(TAG, "copy file(${inputFile.absolutePath}) error:", e)
        }
        return result
    }

    /**
     * Config is stored per app version name, so after an app update no target versions are found
     * until the next sync saves one.
     */
    private fun loadConfigBundleInfo() : RNConfigBundleInfo? {
        if (authService.getCurrentAccount() == null) return null
        val v = KVRNConfigBundleInfo(AppInfo.versionName())
        readKV(v, true)
        return v.bundleInfo
    }

    /**
     * Selects directories under the bundles root named "buildin_*", "patch_*" or "patch" that do
     * not belong to the current app version; forceRemoove also selects the current ones. The
     * "common" directory never matches.
     */
    private fun removeBundlesOfOldVersionIfNeeded(forceRemoove : Boolean = false) {
        val root = bundleRootDir
        if (!root.exists()) {
            return
        }
        val deletedFiles = mutableListOf<File>()
        root.listFiles()?.forEach {
            if (it.isDirectory) {
                // For example, with current version 3.2.0, "buildin_3.1.0" is selected and
                // "buildin_3.2.0" is kept.
                val isTargetBuildIn = it.name.startsWith("buildin_") && (it.name != bundleBuildInDirName || forceRemoove)
                val isTargetPatch = (it.name.startsWith("patch_") || it.name == "patch") && (it.name != patchDirName || forceRemoove)
                if (isTargetBuildIn || isTargetPatch) {
                    deletedFiles.add(it)
                }
            }
        }

        if (deletedFiles.isNotEmpty() || forceRemoove) {
            // 删除老的buildIn目录
            for (f in deletedFiles) {
                try {
                    logger.i(TAG,"[removeBundlesOfOldVersion] start delete buildIn:${f.name}")
                    f.deleteRecursively()
                } catch (e: IOException) {
                    logger.e(TAG,"delete fail:",e)
                }
            }
        }
    }

    /**
     * Matches an entry of the patch root named exactly bundleName; those entries are bundle-key
     * directories.
     */
    private fun isBundlePatched(bundleName : String) : Boolean {
        val fileName = patchDir.list { dir, name ->
            name == bundleName
        }
        return fileName != null && fileName.isNotEmpty()
    }

    /**
     * Substring match on asset root names, so "home" matches "home.bundle" and also any other
     * asset name containing it.
     */
    private fun isBundleBuiltIn(bundleName : String) : Boolean {
        return context.assets.list("")?.any {
            it.contains(bundleName)
        } == true
    }

    /**
     * Streams the body into <zipName>.zip in the download location and closes the input; returns
     * null only for a null stream.
     */
    @Throws(FileNotFoundException::class)
    private fun saveBundlePackage(zipName : String,inputStream : InputStream?) : String? {
        if (inputStream == null) {
            logger.e(TAG,"save $zipName failed: empty body")
            return null
        }
        val file = File(downloadPath, "$zipName.zip")
        inputStream.use {
            FileOutputStream(file).use {
                out ->
                inputStream.copyTo(out)
            }
        }
        return file.absolutePath
    }

    internal fun notifyDownloadBundleSuccess(items : List<RNConfigBundleInfoItem>){
        // The JS event is sent only when a React instance exists. The EventBus post happens
        // either way.
        if (KoinHolder.get().koin.get<WHReactNativeHost>().hasInstance()) {
            WRRCTNativeEvent.newBundleDownloadSuccessEvent(items).sendRNJSEvent()
        }
        EventBus.post(BundleDownloadSuccessEvent(items))
    }

    /**
     * Only posts on the EventBus; unlike notifyDownloadBundleSuccess no JS event is sent.
     */
    internal fun notifyBundleRollback(items : List<RNConfigBundleInfoItem>) {
        EventBus.post(BundleRollbackEvent(items))
    }

    /**
     * Shared by syncBundles, which runs its work through it under the key "syncBundles".
     */
    internal val concurrencyShare = ConcurrencyShare()

    /**
     * Returns at once; the fetch, downloads and rollback handling run on an IO coroutine.
     * forceBundleName only controls whether the extra all-downloads and result events are posted.
     */
    fun syncBundles(forceBundleName : String? = null){
        logger.i(TAG, "[syncBundles] called, forceBundleName = $forceBundleName")
        AppScope.launch(Dispatchers.IO) {
            concurrencyShare.joinPreviousOrRun("syncBundles") {
                try {
                    val bundleApi = KoinHolder.get().koin.get<ReactBundleApi>()
                    // Blocking call inside the IO coroutine; any exception from here on is logged
                    // and reported as "startGetBundlesFail".
                    val configBundleInfo = bundleApi.getBundles(1)
                    logger.i(TAG, "[syncBundles] result:$configBundleInfo")
                    val downloadResult = configBundleInfo
                        .validResultListOrEmpty()
                        .map {
                            checkAndDownloadBundleItem(it)
                        }
                    // Posted with every item and status, including failures, before any config is
                    // saved.
                    if (!forceBundleName.isNullOrBlank()) {
                        EventBus.post(BundleDownloadAllEvent(downloadResult, forceBundleName))
                    }
                    // Exist counts as a success here, so the config is saved even when nothing new
                    // was downloaded, for example when every version directory already exists.
                    val downloadSuccessItem = downloadResult.filter {
                        it.second != BundleDownloadStatus.Fail
                    }
                    // The whole fetched config is saved, including any items that failed;
                    // getLatestVersionedBundleFile copes by only using version directories that
                    // exist.
                    if (downloadSuccessItem.isNotEmpty()) {
                        // 成功下载的更新到本地数据库
                        saveConfigBundleInfo(configBundleInfo)
                        // 把刚成功下载、更新成功的bundle发给h5
                        downloadSuccessItem
                            .filter { it.second== BundleDownloadStatus.Success }
                            .map { it.first }
                            .let {
                                notifyDownloadBundleSuccess(it)
                            }
                    } else {
                        if (!forceBundleName.isNullOrBlank()) {
                            EventBus.post(BundleDownloadResultEvent(false, forceBundleName))
                        }
                    }
                    // An item is rolled back only if its rollback list is non-empty and at least
                    // one listed version directory exists locally, so repeated syncs do not post
                    // the rollback event again.
                    configBundleInfo.result.filter {
                        it.rollback.isNotEmpty() && isRollbackBundleExist(it)
                    }.let { bundleItemsWantedToRollback ->
                        if (bundleItemsWantedToRollback.isNotEmpty()) {
                            for (item in bundleItemsWantedToRollback) {
                                AppLoggers.logger.i(TAG, "delete rollback bundle: $item")
                                deleteRollbackBundle(item)
                            }

                            notifyBundleRollback(bundleItemsWantedToRollback)
                        }
                    }
                } catch (ex: Throwable) {
                    logger.e(TAG, "[syncBundles] error", ex)
                    LogCollect.logRctIssue("startGetBundlesFail", "", "", "")
                }
            }
        }
    }

    /**
     * Returns Exist when key/bundleVersion already exists in the patch tree, Fail for an empty URL
     * or any download, checksum or unpack failure, and Success after the zip has been unpacked
     * into that directory.
     */
    internal fun checkAndDownloadBundleItem(bundleItem : RNConfigBundleInfoItem) : Pair<RNConfigBundleInfoItem, BundleDownloadStatus>{
        val versionDirName = "${bundleItem.key}$separator${bundleItem.bundleVersion}"
        val versionDir = File(patchDir,versionDirName)
        // A version directory is only left behind by a successful unpack, because a failed unpack
        // deletes it below.
        if (versionDir.exists()) {
            return Pair(bundleItem,BundleDownloadStatus.Exist)
        }
        val bundleURL = bundleItem.bundleURL
        if (bundleURL.isEmpty()) {
            logger.e(TAG,"[checkAndDownloadBundleItem] bundleItem$bundleItem url:$bundleURL invalid")
            return Pair(bundleItem,BundleDownloadStatus.Fail)
        }
        logger.i(TAG,"[checkAndDownloadBundleItem] start download $bundleItem")
        // Any Throwable during download or unpacking becomes Fail and is reported with the item
        // key and version.
        val success = try {
            val request = Request.Builder().url(bundleURL).get().build()
            val response = rnBundleDownloadClient.newCall(request).execute()
            val body = response.body
            if (body != null){
                val inputStream: InputStream = body.byteStream()
                val downloadResult = saveBundlePackage(bundleItem.zipFileName(),inputStream)
                if (downloadResult != null) {
                    val downloadFile = File(downloadResult)
                    if (downloadResult.isEmpty()) {
                        logger.e(TAG,"[checkAndDownloadBundleItem] saved fail bundleItem:$bundleItem")
                        false
                    } else {
                        // Comparison is case-insensitive because both sides are uppercased; a null
                        // digest never equals the expected value and fails the item.
                        val rawFileMD5 = Cryption.computeFileMd5(downloadFile)
                        val fileMD5 = rawFileMD5?.uppercase()
                        val bundleMD5 = bundleItem.md5.uppercase()
                        if (fileMD5 != bundleMD5) {
                            logger.e(TAG,"[checkAndDownloadBundleItem] saved fail with fileMD5:$rawFileMD5, bundleItem:$bundleItem")
                            // 如果md5校验不通过要删除下载的文件
                            downloadFile.delete()
                            false
                        } else {
                            // The zip is deleted afterwards whatever the unpack result.
                            val unzipResult = unzipDecrypt(downloadResult,versionDir.absolutePath)
                            downloadFile.delete()
                            logger.i(TAG,"[checkAndDownloadBundleItem] bundleItem$bundleItem result:$unzipResult")
                            // Removes partially written files so the next sync does not treat this
                            // version as Exist.
                            if (!unzipResult) {
                                versionDir.deleteRecursively()
                            }
                            unzipResult
                        }
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: Throwable) {
            logger.e(TAG,"[checkAndDownloadBundleItem] bundleItem$bundleItem error",e)
            LogCollect.logRctIssue("downloadBundleFail", bundleItem.key, bundleItem.bundleVersion.toString(), "other")
            false
        }
        return Pair(bundleItem,if (success) BundleDownloadStatus.Success else BundleDownloadStatus.Fail)
    }

    /**
     * Writes nothing when no account is signed in; a failed write is only logged.
     */
    internal fun saveConfigBundleInfo(configBundleInfo: RNConfigBundleInfo) {
        if (authService.getCurrentAccount() == null) return
        val v = KVRNConfigBundleInfo(AppInfo.versionName())
        v.bundleInfo = configBundleInfo
        val result = writeKV(v, true)
        if (!result) {
            logger.i(TAG,"[saveConfigBundleInfo] $configBundleInfo fail:")
        }
    }

    /**
     * Built-in or patched bundles are checked before the common directory, so a name present in
     * both yields the true-flagged module.
     */
    fun findBundle(bundleName : String?) : RNModule? {
        if (bundleName.isNullOrEmpty()) {
            return null
        }
        return if (isBundleAppRelated(bundleName)) {
            return RNModule(bundleName, "", true)
        } else if (isBundleNoVersion(bundleName)) {
            RNModule(bundleName, "", false)
        } else {
            null
        }
    }

    /**
     * Cuts at the first ".bundle", for example "home.bundle" gives "home"; a name starting with
     * ".bundle" or without it is returned unchanged.
     */
    fun getBundleKey(bundleName: String): String {
        val index = bundleName.indexOf(".bundle")
        return if (index > 0) {
            bundleName.substring(0, index)
        } else {
            bundleName
        }
    }

    /**
     * Accepts either "home" or "home.bundle"; returns the newest downloaded version not above the
     * saved target version, otherwise a build-in entry whose file may be missing, in which case
     * the assets are installed again.
     */
    fun getLatestVersionedBundleFile(bundleKeyOrName: String) : BundleFileInfo? {
        val bundleName = getBundleName(bundleKeyOrName)
        val bundleKey = getBundleKey(bundleName)
        val targetVersion = getBundleTargetVersionFromLocal(bundleKey)
        var bundleFileInfo : BundleFileInfo? = null
        // A target of 0 (no account, no saved config or unknown key) skips the patch tree.
        if (targetVersion > 0) {
            synchronized(patchBundleLock){
                val patchDir = patchDir
                var currentPatchRoot = File(patchDir, bundleKey)
                if (currentPatchRoot.exists()) {
                    // Int.MIN_VALUE marks "no usable version"; names above the target and
                    // non-numeric names are mapped to it.
                    var maxVersion = Int.MIN_VALUE
                    var maxVersionFileName : String? = null
                    val patchNameList = currentPatchRoot.list()
                    if (patchNameList != null && patchNameList.isNotEmpty()) {
                        // Seeded with the first listed name. It is not used when no name parses
                        // to a version at or below targetVersion.
                        maxVersionFileName = patchNameList[0]
                        for (patchName in patchNameList) {
                            val versionNum = try {
                                val num = patchName.toInt()
                                if (num > targetVersion) {
                                    Int.MIN_VALUE
                                } else {
                                    num
                                }
                            } catch (ex: NumberFormatException) {
                                logger.e(TAG,"[getLatestBundleFilePath] bundleKeyOrName:$bundleKeyOrName, Skip file:$patchName")
                                Int.MIN_VALUE
                            }
                            // Example: target 5 and entries "3", "7", "tmp" map to 3, MIN and MIN,
                            // so "3" is chosen.
                            if (maxVersion < versionNum){
                                maxVersion = versionNum
                                maxVersionFileName = patchName
                            }
                        }
                    }
                    // Even with a chosen version, the bundle file itself must exist in it, or the
                    // build-in copy is used.
                    if (maxVersionFileName != null && maxVersion != Int.MIN_VALUE) {
                        val filePath = maxVersionFileName + separator + bundleName
                        val file = File(currentPatchRoot, filePath)
                        if (file.exists()) {
                            // A parse failure gives patchVersion 0 instead of throwing.
                            val patchVersion = try {maxVersionFileName.toInt()} catch (ex: NumberFormatException) {0}
                            bundleFileInfo = BundleFileInfo(
                                bundleName = bundleName,
                                bundleDirPath = file.parent!!,
                                bundleFilePath = file.absolutePath,
                                isVersionedBundle = true,
                                patchVersion = patchVersion,
                            )
                        }
                    }
                } else {
                    logger.i(TAG,"[getLatestBundleFilePath] bundleKeyOrName:$bundleKeyOrName, targetVersion:$targetVersion, dirNotExists:${currentPatchRoot.absolutePath}")
                }
            }
        }
        // Fallback entry is returned even when the file is missing; the reinstall below runs
        // synchronously before returning.
        if (bundleFileInfo == null) {
            val buildInDir = bundleBuildInDir
            val buildInFile = File(buildInDir, bundleName)
            bundleFileInfo = BundleFileInfo(
                bundleName = bundleName,
                bundleDirPath = buildInDir.absolutePath,
                bundleFilePath = buildInFile.absolutePath,
                isVersionedBundle = false,
                patchVersion = 0,
            )
            if (!buildInFile.exists() || buildInFile.length() <= 0) {
                // 发现文件已经被删除了，重新重assets中获取
                logger.i(TAG, "installBundleFromAssets by looking for $bundleName")
                installBundleFromAssets()
            }
        }
        return bundleFileInfo
    }

    /**
     * Builds the entry from the path only; the file is not checked for existence.
     */
    fun getNoVersionBundleFile(fileName : String) : BundleFileInfo {
        val file = File(noVersionBundleDir, fileName)
        return BundleFileInfo(
            bundleName = fileName,
            bundleDirPath = file.parent,
            bundleFilePath = file.absolutePath,
            isVersionedBundle = false,
            patchVersion = 0,
        )
    }

    /**
     * Copies the png/jpg files from drawable-* directories next to a versioned bundle into the
     * matching build-in drawable directories, overwriting files of the same name.
     */
    fun mergeBundleAssetsIfNeeded(bundleFileInfo : BundleFileInfo) {
        if (!bundleFileInfo.isVersionedBundle) {
            return
        }
        // Data class equality: the same bundle with a different path or patchVersion is merged
        // again, an identical entry is skipped.
        if (mergedBundleInfos[bundleFileInfo.bundleName] == bundleFileInfo) {
            return
        }
        mergedBundleInfos[bundleFileInfo.bundleName] = bundleFileInfo
        logger.i(TAG, "[mergeBundleAssets] start merge bundleFiles:$bundleFileInfo")
        val targetBuildInDir = bundleBuildInDir
        // Only the bundle's own version directory is scanned; a failed file copy is logged by
        // copyFile and the loop goes on.
        File(bundleFileInfo.bundleDirPath).listFiles { dir, name ->
            name.startsWith("drawable-")
        }?.forEach { drawableDir ->
            if (drawableDir.isDirectory) {
                drawableDir.listFiles { _, name ->name.endsWith(".png") || name.endsWith(".jpg") }?.map {
                    copyFile(it, File(targetBuildInDir, "${drawableDir.name}$separator${it.name}"))
                }
            }
        }
    }

    /**
     * For example, "home" becomes "home.bundle" and "home.bundle" is returned as is.
     */
    private fun getBundleName(bundleKeyOrName: String): String {
        return if (bundleKeyOrName.endsWith(".bundle")) {
            bundleKeyOrName
        } else {
            "${bundleKeyOrName}.bundle"
        }
    }

    /**
     * Exact file-name match in the common directory, so the caller must pass the full name with
     * its suffix.
     */
    fun isBundleNoVersion(bundleName: String): Boolean {
        val fileName = noVersionBundleDir.list { _, name ->
            name == bundleName
        }
        return fileName != null && fileName.isNotEmpty()
    }

    /**
     * True when the name is found in the assets or the patch root; see isBundleBuiltIn for the
     * substring match.
     */
    fun isBundleAppRelated(bundleName : String) : Boolean {
        return isBundleBuiltIn(bundleName) || isBundlePatched(bundleName)
    }

    fun isBundleExists(bundleName : String) : Boolean {
        return isBundleAppRelated(bundleName) || isBundleNoVersion(bundleName)
    }

    /**
     * True if any listed rollback version has a directory key/version in the patch tree.
     */
    internal fun isRollbackBundleExist(bundleItem : RNConfigBundleInfoItem) : Boolean {
        return bundleItem.rollback.any { patchVersion ->
            File(patchDir,"${bundleItem.key}$separator${patchVersion}").exists()
        }
    }

    /**
     * Deletes each listed rollback version directory under the lock, swallowing errors; the return
     * value does not reflect the outcome.
     */
    internal fun deleteRollbackBundle(bundleItem : RNConfigBundleInfoItem) : Boolean {
        synchronized(patchBundleLock) {
            bundleItem.rollback.forEach { patchVersion ->
                val patchedVersionDir = File(patchDir,"${bundleItem.key}$separator${patchVersion}")
                try {
                    if (patchedVersionDir.isDirectory) {
                        patchedVersionDir.deleteRecursively()
                    }
                } catch (e : Exception) {

                }
                try {
                    patchedVersionDir.delete()
                } catch (e : Exception) {

                }
            }
        }
        return false
    }

    /**
     * Describes one resolved bundle; isVersionedBundle is true only for entries taken from the
     * patch tree, and patchVersion is 0 otherwise.
     */
    data class BundleFileInfo(val bundleName : String,val bundleDirPath : String,val bundleFilePath : String ,val isVersionedBundle: Boolean, val patchVersion : Int)

    /**
     * Keys from the build-in and patch directories are merged in a set, so a key present in both
     * is resolved once, through getLatestVersionedBundleFile.
     */
    fun getLocalBundlesInfo() : List<BundleFileInfo> {
        val result = mutableListOf<BundleFileInfo>()
        val bundleKeys = mutableSetOf<String>()
        bundleKeys.addAll(allBuildInBundleKeys)
        bundleKeys.addAll(allPatchBundleKeys)
        result.addAll(bundleKeys.mapNotNull { getLatestVersionedBundleFile(it) })
        /**
         * No-version bundles are listed separately, so a key also present elsewhere appears twice
         * in the result.
         */
        result.addAll(allNoVersionBundleKeys.map { getNoVersionBundleFile(getBundleName(it)) })
        return result
    }
}
