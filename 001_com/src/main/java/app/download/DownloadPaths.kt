/*
 * Shared download helpers: WorkManager constraints and a resolver that maps a URL to a local file
 * path under an external or cache directory.
 */
package app.download

import android.app.Application
import android.os.Build
import android.os.Environment
import androidx.work.NetworkType
import androidx.work.Constraints
import app.central.AppConfig
import app.util2.CommonUtils
import app.observer.KoinHolder
import app.files.FileUtils
import java.io.File
import random.source.RandomSource

/**
 * 公共服务，无业务关联
 */
object DownloadPaths {
    /**
     * Work under these constraints needs a connected network and storage that is not low.
     */
    val config = Constraints.Builder().apply {
        setRequiredNetworkType(NetworkType.CONNECTED)
        setRequiresStorageNotLow(true)
    }.build()

    /**
     * 下载对应缓存路径
     */
    fun resolveCachePath(url: String) = ((KoinHolder.get().koin.get<Application>().run {
        // External Downloads is used only below Android N. A null result there, or any newer
        // version, falls back to cacheDir/downloader/<versionCode>, or to cacheDir itself if
        // checkDir returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        } else {
            null
        }
    }) ?: KoinHolder.get().koin.get<Application>().cacheDir.let { cacheFile ->
        val file = File("${cacheFile.absolutePath}${File.separator}downloader${File.separator}${(KoinHolder.koin ?: error("KoinApplication has not been started")).get<AppConfig>().versionCode}")
        if (FileUtils.checkDir(file)) file.absolutePath else cacheFile.absolutePath
    }) + File.separator + url.substringAfterLast(File.separator).let { filename ->
        if (CommonUtils.isBlank(filename)) {
            // The name is taken after the last separator, so "a/b/c.zip" gives "c.zip". "a/b/"
            // gives a blank name, so a random id derived from the URL is used instead.
            RandomSource.toRandomId(url).toString()
        } else {
            filename
        }
    }

}
