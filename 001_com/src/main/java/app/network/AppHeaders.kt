/*
 * Builds the shared header set that every outgoing OkHttp request gets, along with the User-Agent
 * string it carries. addCommonHeaders is the entry point. It pulls version strings from
 * getBuildVersion and buildUserAgent, channel and OS values from helpers, the id of the track now
 * playing and the output device name. getBuildVersion keeps its answer in cachedVersionName and
 * buildUserAgent keeps the version name in AppVersionCache, so package lookups run only until a
 * value is stored. Both read the Application from Koin, so Koin must be started before the first
 * request.
 */
package app.network

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import app.channel.ChannelManager
import app.audio.playback.BlankPlaybackHolder
import app.central.AccountManager
import app.central.AliasHolder
import app.audio2.OutputDevices
import app.observer.KoinHolder
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.module.audio.PlaylistAudioTimeline
import okhttp3.Request
import com.google.common.net.HttpHeaders
import org.koin.core.context.GlobalContext
import brand.BrandDetector
import appversion.AppVersionCache
import app.util.PlatformUtils

object AppHeaders {
    /**
     * Falls back to a fixed agent when the system property http.agent is unset; this value becomes
     * the tail of buildUserAgent's result.
     */
    val userAgent = System.getProperty("http.agent", "Android WeHear")
    val appVersion = "1.0.50.10106589"
    /**
     * Stays null until getBuildVersion first runs; afterwards it holds the version text, or an
     * empty string when the lookup failed, so a failed lookup is not retried.
     */
    var cachedVersionName: String? = null

    fun addCommonHeaders(builder: Request.Builder): Request.Builder {
        // The User-Agent header is dropped first because addHeader appends; without this a request
        // could carry two User-Agent values.
        builder
            .removeHeader(HttpHeaders.USER_AGENT)

        builder.addHeader("appver", appVersion)
        builder.addHeader("basever", getBuildVersion())
        val koin = KoinHolder.get().koin
        val context: Application = koin.get()
        builder.addHeader("osver", PlatformUtils.osVersion)
        builder.addHeader("beta", "0")
        builder.addHeader("channel", ChannelManager.getChannelId().toString())
        // Both channel and channelId carry the same id.
        builder.addHeader("channelId", ChannelManager.getChannelId().toString())
        builder.addHeader(HttpHeaders.USER_AGENT, buildUserAgent())
        builder.addHeader("baseapi", Build.VERSION.SDK_INT.toString())
        // playingTrackId
        val trackId = when (AliasHolder.processType.alias) {
            "main" -> {
                // In the main process the id comes from the current account's player state; if no
                // account is present, or the metadata is the blank placeholder, trackId is null
                // and the header is left out.
                GlobalContext.get().get<AccountManager>().getCurrentAccount()?.let { accountScope ->
                    accountScope.get<AudioServiceConnection>().playerState.value.metadata.let {
                        if( it!= BlankPlaybackHolder.blankMetadata) {
                            it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        }
                        else
                            null
                    }
                }
            }
            else -> {
                // Other processes read the id that PlaylistAudioTimeline holds.
                PlaylistAudioTimeline.currentMediaId.get()
            }
        }
        trackId?.let {
            builder
                .addHeader("playingTrackId", it)
        }
        // If reading the device name throws, the stored name is reset to an empty string and read
        // again, so the header is still sent.
        try{
            builder.addHeader("wrts_outputDevice", OutputDevices.getDeviceName())

        }catch (t:Throwable){
            OutputDevices.setDeviceName("")
            builder.addHeader("wrts_outputDevice", OutputDevices.getDeviceName())

        }
        return builder
    }

    /**
     * Reads versionName and versionCode from the app's own APK file and joins them with a dot,
     * e.g. version 2.3 with code 45 gives "2.3.45"; a missing package info or any exception caches
     * an empty string instead.
     */
    fun getBuildVersion(): String {
        if (cachedVersionName == null) {
            try {

                val context = KoinHolder.get().koin.get<Application>()
                val apkPath: String = context.getApplicationInfo().sourceDir // 获取当前应用的完整apk包路径
                val packageManager: PackageManager = context.getPackageManager()
                val packageInfo: PackageInfo? =
                    packageManager.getPackageArchiveInfo(apkPath, 0)
                cachedVersionName = if (packageInfo != null) {
                    packageInfo.versionName + "." + packageInfo.versionCode
                } else {
                    ""
                }
            } catch (e: Exception) {
                cachedVersionName = ""
            }
        }
        return cachedVersionName ?: ""
    }
    /**
     * Tries BrandDetector's checks in order and returns the first matching lowercase brand word,
     * or "other" when none match.
     */
    private fun getVendorPrefix()=when{
        BrandDetector.isHuawei()->"huawei"
        BrandDetector.isXiaomi()->"xiaomi"
        BrandDetector.isOppo()->"oppo"
        BrandDetector.isVivo()->"vivo"
        BrandDetector.isMeizu()->"meizu"
        else->"other"
    }
    /**
     * Joins an app token with the version name, a brand token with getVendorPrefix's word, and
     * userAgent, separated by spaces. The version name is fetched from PackageManager only while
     * AppVersionCache has none; if that lookup fails the stack trace is printed, an empty version
     * is used, and the lookup is tried again on the next call.
     */
    fun buildUserAgent(): String {
        val ctx: Application = KoinHolder.get().koin.get()


        // 版本名
        var pInfo: PackageInfo? = null
        val packageManager: PackageManager =
            ctx.getPackageManager()
        if (AppVersionCache.getVersionName() == null ) {
            try {
                pInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0)
                AppVersionCache.setVersionName(pInfo.versionName)
            } catch (e:Exception) {
                e.printStackTrace()

            }
        }
        var versionName=AppVersionCache.getVersionName() ?:""
        var vendor=getVendorPrefix()
        val defaultUa = userAgent
        val stringBuilder=StringBuilder()
        stringBuilder.append("WeHear/")
            .append(versionName)
            .append(" WHBrand/")
            .append(vendor)
            .append(" ")
            .append(defaultUa)
        val s = stringBuilder.toString()

        return s
    }
}
