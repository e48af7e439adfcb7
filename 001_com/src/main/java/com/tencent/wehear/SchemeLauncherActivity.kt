/*
 * Turns an incoming intent into either an in-app scheme dispatch or the start of publishing a
 * shared audio file. A share intent, or a view intent's data URI, goes through handleIntentUri.
 * That method rewrites the URI into a scheme string, or, for a content URI, starts a coroutine.
 * The coroutine checks the file name, loads the account's podcaster albums, lets the user pick one
 * and hands it to publishAudio. Every route ends either in dispatchScheme or in a toast followed
 * by finish(), so the activity never stays open on its own.
 */
package com.tencent.wehear

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import app.activity.LogTagOwner
import app.requireLoginSession
import app.stackTraceToString
import app.selvevia.Patterns
import app.central.AccountManager
import app.central.AppLoggers
import app.central.SchemeMatcher
import app.central.finishLauncherTransfer
import app.service.coroutine.syncReadPodcasterAlbumList
import com.qmuiteam.qmui.arch.QMUIActivity
import com.tencent.wehear.module.audio.StoreAudioHelper
import app.datasource2.UriRef
import app.track.TrackSketchService
import com.tencent.wehear.service.MineService
import com.tencent.wehear.ui.dialog.PodcasterAlbumSelectBottomSheet
import com.tencent.weread.ds.hear.track.album.AlbumTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scheme.PendingScheme
import lifecycle.FragmentScopes
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.pagepanel.SchemeStackViewModel
import app.recorder.ToastUtil
import app.scheme.SchemeUrls
import app.datasource.LoginDataSource

open class SchemeLauncherActivity : QMUIActivity(), KoinComponent, LogTagOwner {
    private val publisher: AccountManager by inject()
    private val schemeDispatcher: SchemeMatcher by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Share intents carry the file in EXTRA_STREAM; any other action is read from the intent's
        // data URI.
        if (android.content.Intent.ACTION_SEND == intent.action) {
            val mimeType = intent.type ?: ""
            if (!mimeType.startsWith("audio/") && mimeType != "video/mp4") {
                AppLoggers.getLogger().error(TAG, "not support by mimeType: $mimeType")
                ToastUtil.showToast(this, "不支持该音频格式")
                finish()
                return
            }
            val uri = intent.getParcelableExtra<Parcelable>(android.content.Intent.EXTRA_STREAM) as? Uri
            if (uri != null) {
                // The boolean "wehear" extra defaults to false and marks a share that came from
                // inside the app.
                handleIntentUri(uri, intent.getBooleanExtra("wehear", false))
            } else {
                finish()
            }
        } else {
            val uri = intent.data
            if (uri != null) {
                handleIntentUri(uri, false)
            } else {
                finish()
            }
        }
    }

    /**
     * Chooses the target scheme for a URI; a content URI instead takes the asynchronous publish
     * path and returns before dispatching.
     */
    private fun handleIntentUri(uri: Uri, isFromInternal: Boolean) {
        if (isFromInternal) {
            ToastUtil.showToast("当前正处于音频号编辑流程中，不能重复发布到音频号")
            finish()
            return
        }
        var uriString = uri.toString().trim().replace(Regex("""^(wehear|http|https)://at.qq.com(/)?"""), "wehear://")
        if (uriString.startsWith("wehear://download?p=104")) {
            uriString = "wehear://home?tab=0"
        }
        // A URI that is neither the app scheme nor a content URI falls back to the home tab.
        val scheme = if (!uriString.startsWith("wehear://")) {
            if (uriString.startsWith("content://")) {
                FragmentScopes.scopeOf(this).launch {
                    val name: String? = withContext(Dispatchers.IO) {
                        // The display name is read on the IO dispatcher because it is a content
                        // resolver query.
                        val cursor = contentResolver.query(uri, StoreAudioHelper.displayNameColumns, null, null, null)
                        var displayName: String? = null
                        if (cursor != null) {
                            val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            // A missing column or an empty cursor leaves the name null, and the
                            // support check below then relies on the URI string alone.
                            if (columnIndex >= 0 && cursor.moveToFirst()) {
                                try {
                                    displayName = cursor.getString(columnIndex)
                                } catch (t: Throwable) {
                                    // an unreadable name is treated as missing
                                }
                            }
                            cursor.close()
                        }
                        displayName
                    }

                    // The file is rejected only when neither its display name nor the URI string
                    // passes isSupportedAudio.
                    if ((name == null || !StoreAudioHelper.isSupportedAudio(name)) &&
                        !StoreAudioHelper.isSupportedAudio(uriString)
                    ) {
                        AppLoggers.getLogger().info(TAG, "not support: $uriString")
                        ToastUtil.showToast(this@SchemeLauncherActivity, "不支持该音频格式")
                        finish()
                        return@launch
                    }

                    try {
                        val account = publisher.observeAccount().await()
                        // Without an account, the user is sent to the home tab instead of
                        // publishing.
                        if (account == null) {
                            dispatchScheme("wehear://home?tab=0")
                            return@launch
                        }

                        val mineService = account.get<MineService>()
                        // An empty or null first result is retried once after 100 ms; the second
                        // result is used as it is, even if still empty.
                        val albums = withContext(Dispatchers.IO) {
                            val list = mineService.syncReadPodcasterAlbumList()
                            if (list != null && list.isNotEmpty()) {
                                list
                            } else {
                                // retry once after a short delay
                                delay(100)
                                mineService.syncReadPodcasterAlbumList()
                            }
                        }
                        if (albums == null || albums.isEmpty()) {
                            ToastUtil.showToast(this@SchemeLauncherActivity, "当前用户还不是音频号主")
                            finish()
                            return@launch
                        }
                        // With exactly one album, publishing starts without showing the picker.
                        if (albums.size == 1) {
                            publishAudio(uri, name, albums[0])
                        } else {
                            // The flag stops the dismiss listener from finishing the activity when
                            // dismissal follows a pick and publishing is still under way.
                            var albumPicked = false
                            val dialog = PodcasterAlbumSelectBottomSheet(
                                this@SchemeLauncherActivity,
                                "选择要发布的音频号",
                                albums,
                                SchemeStackViewModel()
                            ) { album ->
                                albumPicked = true
                                // The selection callback is not suspending, so publishing runs in
                                // a new coroutine on the activity's scope.
                                FragmentScopes.scopeOf(this@SchemeLauncherActivity)
                                    .launch { publishAudio(uri, name, album) }
                            }
                            dialog.setOnDismissListener {
                                AppLoggers.getLogger().info(TAG, "album select dialog dismiss")
                                if (!albumPicked) finish()
                            }
                            dialog.show()
                        }
                    } catch (t: Throwable) {
                        // Any failure while loading the account or albums ends with a generic
                        // error toast and closes the activity.
                        AppLoggers.getLogger().error(TAG, "publish error : ${t.stackTraceToString()}")
                        ToastUtil.showToast(this@SchemeLauncherActivity, "发生错误，请重试")
                        finish()
                    }
                }
                return
            }
            "wehear://home?tab=0"
        } else {
            val queryStartIndex = uriString.indexOf("?")
            val target = if (queryStartIndex < 9) {
                uriString.substring(9)
            } else {
                uriString.substring(9, queryStartIndex)
            }
            // A target in which alphanumericPattern finds nothing is sent to the home tab instead
            // of being dispatched.
            if (!Patterns.alphanumericPattern.matcher(target).find()) {
                "wehear://home?tab=0"
            } else {
                uriString
            }
        }
        dispatchScheme(scheme)
    }

    /**
     * Reads the file's duration, stores it as a sketch in the chosen album and opens the
     * recordSketch page for that sketch. The mimeType argument receives the display name here and
     * is split at its last dot.
     */
    internal suspend fun publishAudio(uri: Uri, mimeType: String?, album: AlbumTO) {
        try {
            val duration = withContext(Dispatchers.IO) {
                StoreAudioHelper.readAudioDuration(this@SchemeLauncherActivity, uri)
            }
            // A zero duration is reported through ERROR_DURATION_IS_ZERO, the "too short" toast.
            if (duration == 0L) throw FilePickException(FilePickException.ERROR_DURATION_IS_ZERO)
            // For "talk.v2.mp3" the dot is at 7, giving the name "talk.v2" and the extension
            // "mp3". ".mp3" has its dot at 0, so both parts stay empty. "notes." gets the name
            // "notes" and an empty extension.
            val idx = mimeType?.lastIndexOf(".") ?: -1
            val fileName = if (mimeType != null && idx > 0) {
                mimeType.substring(0, idx)
            } else {
                ""
            }
            val fileExtension = if (mimeType != null && idx > 0 && idx < mimeType.length - 1) {
                mimeType.substring(idx + 1)
            } else {
                ""
            }
            val loginSession = requireLoginSession()
            // The session is cast to LoginDataSource so that the insert runs in that data source's
            // coroutine context.
            val sketch = withContext((loginSession as LoginDataSource).coroutineContext) {
                TrackSketchService.insertSketchByLocalFile(album.albumId, UriRef(uri), fileExtension, fileName, null, duration, null)
            }

            // The built scheme carries the new sketch id and sketch_need_save_draft=1, and
            // setNewTask(true) is set on it before dispatch.
            val scheme = SchemeUrls.create("recordSketch", true)
            scheme.params.put("id", sketch.id.toString())
            scheme.put("sketch_need_save_draft", 1.toString())
            scheme.setNewTask(true)
            dispatchScheme(scheme.build())
        } catch (t: Throwable) {
            AppLoggers.getLogger().error(TAG, "open filed. ", t)
            if (t is FilePickException) {
                // Too short and too large have their own toasts; any other code is shown as an
                // unsupported format.
                when (t.errCode) {
                    FilePickException.ERROR_DURATION_IS_ZERO -> ToastUtil.showToast(this, "音频长度太小")
                    FilePickException.ERROR_SIZE_IS_TO_LARGE -> ToastUtil.showToast(this, "音频太大")
                    else -> ToastUtil.showToast(this, "不支持该音频格式")
                }
            } else {
                // Errors that are not FilePickException get the generic retry toast.
                ToastUtil.showToast(this, "发生错误，请重试")
            }
            // The activity closes after every failure, whichever toast was shown.
            finish()
        }
    }

    /**
     * Stores the scheme in PendingScheme.pendingScheme and logs it before handing
     * schemeDispatcher.matches to finishLauncherTransfer as a lambda.
     */
    private fun dispatchScheme(scheme: String) {
        PendingScheme.pendingScheme = scheme
        AppLoggers.getLogger().info(TAG, "received scheme:$scheme")
        finishLauncherTransfer {
            schemeDispatcher.matches(scheme)
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
