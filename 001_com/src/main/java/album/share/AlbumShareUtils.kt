/*
 * Builds the text, title and link used when sharing an album or one of its tracks, and reports
 * whether the Weibo client is installed. All of these are static companion methods. Text and title
 * choose their wording from the entry type, whether a track is present, and the share target
 * class. The install check and setViewVisibility keep process-wide state in the companion fields,
 * so later calls reuse earlier results. The open instance methods throw unless a subclass
 * overrides them, except setViewVisibility, which writes View's internal flags through reflection.
 */
package album.share

import android.app.Application
import android.content.Context
import android.graphics.Matrix
import android.util.Log
import android.view.View
import app.central.AccountManager
import app.central.AppLoggers
import app.observer.KoinHolder.koinApplication
import app.unlock.MomentsShareOption
import app.unlock.WechatShareMenuItem
import app.unlock.WeiboShareOption
import app.util2.CommonUtils
import com.tencent.weread.ds.hear.track.album.AlbumVO
import java.lang.reflect.Field
import java.net.URLEncoder
import org.koin.core.context.GlobalContext

open class AlbumShareUtils {
    companion object {
        /**
         * Cached answer of isWeiboInstalled, where null means no answer yet. Only that method
         * writes it.
         */
        @JvmField
        var weiboInstalled: Boolean? = null
        /**
         * Reflective handle to View.mViewFlags, looked up by setViewVisibility. It stays null if
         * the field is absent, which turns that method into a no-op.
         */
        @JvmField
        var viewFlagsField: Field? = null
        /**
         * Becomes true after the first lookup attempt, whether it succeeded or not, so the
         * reflection lookup is never retried.
         */
        @JvmField
        var viewFlagsReady = false

        /**
         * A null album yields an empty string, which buildShareTitle treats as missing and
         * replaces with a fallback.
         */
        @JvmStatic
        fun formatAlbumTitle(albumVO: AlbumVO?) = if (albumVO == null) {
            ""
        } else {
            // AlbumTO carries no source name, so the generic prefix is always used.
            "有声节目《${albumVO.name}》"
        }

        /**
         * Joins an author sentence, present only when authorName is non-blank, with the album
         * intro. When infoExtra or its intro is null, the album name is used instead. For example,
         * a blank author and null infoExtra yield just the album name.
         */
        @JvmStatic
        fun formatAnchorLine(albumVO: AlbumVO?) = if (albumVO == null) {
            ""
        } else {
            val anchorLine = if (albumVO.info.authorName.isNotBlank()) {
                "主播：${albumVO.info.authorName}。"
            } else {
                ""
            }
            val albumLine = albumVO.infoExtra?.intro ?: albumVO.name
            anchorLine + albumLine
        }

        /**
         * Adds the album id, the sender's user id (-1 when AccountManager has none), a fixed from
         * value and an optional giftId. The track id and title are added only when albumFirst is
         * true and a track exists. shareData.album must be non-null, or the !! throws.
         */
        @JvmStatic
        fun buildShareUrl(shareData: AlbumShareData, albumFirst: Boolean): String {
            val accountManager = GlobalContext.get().get<AccountManager>()
            val urlBuilder = StringBuilder("https://share.example/album-share/index")
            urlBuilder.appendQueryParam("albumId", shareData.album!!.info.albumId)
            val userId = accountManager.getUserId() ?: -1L
            urlBuilder.appendQueryParam("senderVid", userId.toString(), false)
            urlBuilder.appendQueryParam("from", "exchangeShare")
            shareData.giftId?.let {
                urlBuilder.appendQueryParam("giftId", it)
            }
            val track = shareData.track?.info
            if (albumFirst && track != null) {
                urlBuilder.appendQueryParam("trackId", track.trackId)
                // The title is trimmed and URL-encoded as UTF-8 because it is free text, unlike
                // the numeric ids.
                urlBuilder.appendQueryParam("trackTitle", URLEncoder.encode(track.title.trim(), Charsets.UTF_8.name()))
            }
            return urlBuilder.toString()
        }

        /**
         * target is compared with Class objects, so callers pass a class such as
         * WeiboShareOption::class.java, not an instance. For the Weibo target the first match
         * wins: entryType 3 with an album name, then a track share, then any album name, then a
         * generic line.
         */
        @JvmStatic
        fun buildShareText(shareData: AlbumShareData?, entryType: Int, target: Any?, extra: String? = null, data: String? = null, itemIndex: Int = 0): String {
            val isWeiboTarget = target == WeiboShareOption::class.java
            val track = shareData?.track?.info
            // Entry type 2 counts as a track share only when the data really holds a track.
            val trackShare = entryType == 2 && track != null
            return if (isWeiboTarget) {
                if (entryType == 3 && shareData?.album?.name != null) {
                    "「${shareData.album!!.name}」中的这一段讲的太精彩了，推荐你来听#声阅馆#收听，快来@声阅馆官方 每天免费收听 90 分钟"
                } else if (trackShare && shareData?.album?.name != null && track?.title != null) {
                    "很喜欢#声阅馆#的「${shareData.album!!.name}」，推荐你听「${track.title}」这期节目，快来@声阅馆官方 每天免费收听90 分钟"
                } else if (shareData?.album?.name != null) {
                    "很喜欢#声阅馆#的「${shareData.album!!.name}」，快来@声阅馆官方 每天免费收听90 分钟"
                } else {
                    "很喜欢#声阅馆#，快来@声阅馆官方 每天免费收听90 分钟"
                }
            } else {
                // The album title comes first, then the trimmed anchor line after a full-width
                // comma. A blank anchor line is appended unchanged, so a null album gives an empty
                // string.
                if (trackShare) {
                    formatAlbumTitle(shareData?.album) + formatAnchorLine(shareData?.album).let {
                        if (!it.isBlank()) "，${it.trim()}" else it
                    }
                } else {
                    // An album-level share uses the anchor line alone, which is empty when there
                    // is no album.
                    formatAnchorLine(shareData?.album)
                }
            }
        }

        @JvmStatic
        fun buildShareTitle(shareData: AlbumShareData?, entryType: Int, target: Any?, extra: String? = null, itemIndex: Int = 0): String {
            val isWeibo = target == WeiboShareOption::class.java
            return if (isWeibo) {
                // The Weibo title uses the album info name, with a fixed prompt when that name is
                // blank.
                val albumName = shareData?.album?.info?.name.orEmpty()
                if (albumName.isBlank()) "推荐你收听" else "推荐你听" + albumName
            } else {
                val track = shareData?.track?.info
                val isSharingTrack = entryType == 2 && track != null
                if (isSharingTrack) {
                    // For these two target classes a track share is titled by the track alone.
                    // Past this branch, shareData and album must be non-null, as the !! assume.
                    if (target == WechatShareMenuItem::class.java || target == MomentsShareOption::class.java) {
                        track.title
                    } else {
                        // Album info type 1 also uses the bare track title. Any other type prefers
                        // the formatted album title and falls back to the track title when it is
                        // empty.
                        if (shareData!!.album!!.info.type == 1) {
                            track.title
                        } else {
                            formatAlbumTitle(shareData.album!!).takeIf { it.isNotEmpty() } ?: track.title
                        }
                    }
                } else {
                    // Without an album the title falls back to a fixed string.
                    formatAlbumTitle(shareData?.album).takeIf { it.isNotEmpty() } ?: "声阅馆"
                }
            }
        }

        @JvmStatic
        fun isWeiboInstalled(context: Context): Boolean {
            // First asks the Koin-provided Application's PackageManager for the package directly.
            // getPackageInfo throws when the package is absent, and runCatching turns that into
            // false.
            var isInstalled = runCatching {
                val packageManager = koinApplication.koin.get<Application>().packageManager
                val packageInfo = packageManager.getPackageInfo("com.sina.weibo", 0)
                packageInfo != null
            }.getOrDefault(false)
            // A positive result always updates the cache. A negative one is stored only when the
            // cache already holds a value, so an earlier true can become false while an empty
            // cache stays null.
            if (isInstalled || (weiboInstalled != null)) {
                weiboInstalled = isInstalled
            }
            if (weiboInstalled == null) {
                // Fall back to scanning the packages of each app uid
                val packageManager = context.packageManager
                // The scan covers uids 10000 through 11000 inclusive, 1001 values, using the
                // caller's context. A failure for one uid is logged and the loop moves on.
                for (uid in 10000..11000) {
                    runCatching {
                        packageManager.getPackagesForUid(uid)?.let { packages ->
                            for (packageName in packages) {
                                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                                if (packageInfo != null) {
                                    if (packageInfo.packageName == "com.sina.weibo") {
                                        weiboInstalled = true
                                        // This break leaves only the package loop. The check below
                                        // is what ends the uid loop.
                                        break
                                    }
                                }
                            }
                        }
                    }.onFailure {
                        AppLoggers.instance.d("AlbumShareHandler", "query if weibo installed failed, e:${it.stackTraceToString()}")
                    }
                    if (weiboInstalled == true) {
                        break
                    }
                }
            }
            // If the scan finds nothing, the cache stays null and the direct result, false, is
            // returned, so the next call scans again.
            isInstalled = weiboInstalled ?: isInstalled
            return isInstalled
        }
    }

    /**
     * This and the other throwing open methods fail with NullPointerException on every call unless
     * a subclass overrides them.
     */
    open fun getTransitionAlpha(view: View): Float {
        throw NullPointerException()
    }

    open fun setTransitionAlpha(view: View, alpha: Float) {
        throw NullPointerException()
    }

    open fun saveNonTransitionAlpha(view: View) {
        throw NullPointerException()
    }

    open fun clearNonTransitionAlpha(view: View) {
        throw NullPointerException()
    }

    open fun setLeftTopRightBottom(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        throw NullPointerException()
    }

    open fun setViewVisibility(view: View, visibility: Int) {
        // The lookup runs once per process. If mViewFlags is missing, the field stays null and
        // every later call does nothing.
        if (!viewFlagsReady) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                viewFlagsField?.isAccessible = true
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsReady = true
        }
        val field = viewFlagsField
        if (field != null) {
            // Clears the 0xC mask and ORs in visibility: flags 0x18 with visibility 0x4 become
            // 0x14. An IllegalAccessException is swallowed and leaves the flags unchanged.
            try {
                // Replace the visibility bits of mViewFlags
                field.setInt(view, field.getInt(view) and 0xC.inv() or visibility)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    open fun transformMatrixToGlobal(view: View, matrix: Matrix) {
        throw NullPointerException()
    }

    open fun transformMatrixToLocal(view: View, matrix: Matrix) {
        throw NullPointerException()
    }
}

/** A query parameter appended to a URL: after "?" when it is the first, after "&" otherwise. */
private fun StringBuilder.appendQueryParam(name: String, value: String, isFirst: Boolean = true): StringBuilder =
    CommonUtils.appendQueryParamOpt(this, name, value, isFirst)
