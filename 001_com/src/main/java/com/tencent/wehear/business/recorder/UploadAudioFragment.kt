/*
 * Lets the user name an already picked audio file and publish it as a track of an album; the file
 * path, duration, album id and name all come from the fragment arguments. onCreate seeds the
 * draft, onViewCreated fills the title box and then hooks its edits, and each change re-evaluates
 * the buttons. Publishing uploads through TrackUploader off the main thread, then opens the player
 * for the returned track id. The local file at the url is deleted when the fragment is destroyed.
 */
package com.tencent.wehear.business.recorder

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import of.AppScope
import androidx.core.widget.doAfterTextChanged
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import audio.playback.AudioTrackRequest
import audio.playback.AudioService2
import com.tencent.wehear.business.recorder.view.RecorderEditLayout
import app.central.AppLoggers
import com.tencent.wehear.core.helper.WeHearHttpException
import audio.player.BaseAudioPlayer
import audio.player.AudioPlayer2
import app.scheme.SchemeUrls
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.CancelEditConfirmSheet
import app.recorder.ToastUtil
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.track.TrackUploader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadAudioFragment : AudioEditBaseFragment() {

    /**
     * A missing argument and a decode failure both leave an empty path.
     */
    private val urlLazy by lazy {
        arguments?.getString("url")?.let {
            runCatching { Uri.decode(it) }.getOrNull()
        } ?: ""
    }

    private val durationLazy by lazy {
        // Bundle.getLong yields 0 when the key is absent, and a null arguments bundle also gives
        // 0.
        arguments?.getLong("duration") ?: 0L
    }

    private val url: String
        get() = urlLazy

    private val duration: Long
        get() = durationLazy

    override fun bindEditLayout(layout: RecorderEditLayout) {
        layout.topBar.addLeftBackImageButton().onClick {
            popBackStack()
        }
        layout.draftBtn.visibility = View.GONE
        layout.deleteBtn.visibility = View.GONE
        layout.speakerContainer.visibility = View.GONE
        layout.topBar.setTitle("编辑信息")
        // One tick fewer than the duration, never negative: a duration of 5 gives 4 ticks, and 0
        // or 1 gives 0.
        layout.audioSlider.tickCount = (duration - 1L).toInt().coerceAtLeast(0)
        layout.publishBtn.onClick {
            AppScope.appScope.launch {
                // uploadDraft returns an empty id on any failure, so the blank check alone decides
                // whether the player opens.
                val trackId = uploadDraft()
                if (trackId.isNotBlank()) {
                    // open the player for the newly published track
                    withContext(Dispatchers.Main) {
                        schemeHandler.matches(
                            SchemeUrls.create("audioPlayer", false).apply {
                                put("albumId", arguments?.getString("albumId") ?: "")
                                put("trackId", trackId)
                                setNewTask(true)
                            }.build()
                        )
                    }
                }
            }
        }
    }

    override fun updatePublishButtonState() {
        // A null draft or null title counts as disabled, because the chain then yields null, which
        // is not true. The draft button is hidden in bindEditLayout, so only the publish state is
        // visible.
        val draftBtnEnable = draft()?.title()?.isNullOrBlank()?.not() == true && draft()?.isDirty() == true
        val publishBtnEnable = draft()?.title()?.isNullOrBlank()?.not() == true
        rootLayout.draftBtn.isEnabled = draftBtnEnable
        rootLayout.publishBtn.isEnabled = publishBtnEnable
    }

    override fun getAudioManager(): BaseAudioPlayer {
        val oldMetadataCompat = MediaMetadataCompat.Builder().apply {
            putLong("android.media.metadata.DURATION", duration)
        }.build()
        // The player gets a service that reports itself ready and never downloaded, and that
        // always serves the local url, so playback reads the picked file directly.
        return AudioPlayer2(oldMetadataCompat, requireContext(), object : AudioService2 {
            override fun isReady(): Boolean {
                return true
            }

            override fun fetchAudio(withCaching: Boolean, canRetry: Boolean, quality: Int, fileLocalCacheChecker: (AudioTrackRequest) -> Boolean): AudioTrackRequest {
                return AudioTrackRequest("", "", url, "", 0, 0)
            }

            override fun isDownloaded(index: Int, needSubscribe: Boolean, source: String): Boolean {
                return false
            }
        })
    }

    override fun onBackPressed() {
        // Unsaved edits need confirmation; leaving happens only when the sheet is dismissed with
        // Confirm, and any other dismissal keeps the user here.
        if (draft()?.isDirty() == true) {
            val sheet = CancelEditConfirmSheet(rootLayout.context, schemeFrameViewModel, schemeInfo)
            sheet.setOnDismissListener {
                if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
                    super.onBackPressed()
                }
            }
            sheet.show()
        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The name argument is decoded like the url and becomes the initial title; a missing name
        // gives an empty title.
        setDraft(AudioEditData(arguments?.getString("name")?.let { Uri.decode(it) } ?: "", "", true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout.refreshState()
        rootLayout.titleEditTv.setText(draft()?.title())
        updateLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The picked file is removed once the fragment goes away, so nothing can play or upload it
        // through this path afterwards.
        File(url).delete()
    }

    /** The audio's edit state; set in onCreate, its title then follows the title box. */
    private var editData: AudioEditData? = null

    fun draft(): AudioEditData? = editData

    fun setDraft(data: AudioEditData?) {
        editData = data
        // setDraft is first called from onCreate, before the view exists, so button state waits
        // until updateLayout runs.
        if (view != null) {
            updatePublishButtonState()
        }
    }

    /** Once the title box shows the draft's title, later edits of the box go into the draft. */
    fun updateLayout() {
        rootLayout.titleEditTv.doAfterTextChanged { text ->
            editData = editData?.withTitle(text?.toString() ?: "")
            updatePublishButtonState()
        }
        updatePublishButtonState()
    }

    suspend fun uploadDraft(): String {
        // With no draft, no dialog is shown and an empty id comes back.
        val data = draft() ?: return ""
        var trackId = ""
        // The block runs on the main thread so the loading dialog can be shown and dismissed
        // there; only the upload itself moves to Dispatchers.IO.
        withContext(AppScope.appScope.coroutineContext + Dispatchers.Main) {
            val loading = QMUITipDialog.Builder(context).apply {
                setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                setTipWord("发布中")
            }.create().apply {
                show()
            }
            var err: Throwable? = null
            try {
                val albumId = arguments?.getString("albumId") ?: ""
                trackId = withContext(Dispatchers.IO) {
                    TrackUploader.upload(albumId, url, data.title(), data.author(), duration, null)
                }
                // The upload also submitted the track, so the draft has nothing left to save.
                setDraft(data.saved())
            } catch (err2: Throwable) {
                // Every Throwable is caught, so the code after it, including the dismissal of the
                // loading dialog, runs on each path.
                err = err2
            }

            err?.let {
                // Any failure resets the id, even one raised after the upload had already
                // returned, so the caller sees an empty result.
                trackId = ""
                AppLoggers.Logger.instance().e(TAG, "updateDraft failed: " + it.message, it)
                // Two known error cases get their own message: the server's text for the HTTP case
                // and a fixed text for the data-source case. Every other error gets a generic
                // failure text.
                if (it is WeHearHttpException && it.error.code == -2018) {
                    ToastUtil.show(it.errorMsg)
                } else if (it is DataSourceException && it.errorCode == 20009) {
                    ToastUtil.show("该专辑已存在此音频")
                } else {
                    ToastUtil.show("发布失败")
                }

            }
            loading.dismiss()
        }
        return trackId
    }
}
