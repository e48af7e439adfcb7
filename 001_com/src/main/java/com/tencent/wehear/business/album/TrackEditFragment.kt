/*
 * Edits an existing album track's information on top of the shared audio edit screen. onCreate
 * asks the view model to load the track, and the observed result fills the layout; the same loaded
 * value feeds the remote-only player built in getAudioManager and the share export. The top bar
 * offers cancel and share, the delete button goes through a confirm dialog, and save shows a
 * loading tip while a TrackSaveCoroutine runs in the login session scope. backConfirmed lets a
 * confirmed exit skip the discard prompt in onBackPressed.
 */
package com.tencent.wehear.business.album

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.wehear.R
import com.tencent.wehear.business.album.viewModel.TrackEditViewModel
import com.tencent.wehear.business.recorder.AudioEditBaseFragment
import com.tencent.wehear.business.recorder.view.RecorderEditLayout
import com.tencent.wehear.module.audio.OnlyRemoteAudioProviderImpl
import com.tencent.wehear.module.audio.StoreAudioHelper
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.CancelEditConfirmSheet
import app.central.AppLoggers
import app.central.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.qmuiteam.qmui.kotlin.onClick
import media.AudioSource
import org.koin.core.context.GlobalContext
import audio.player.AudioPlayer2
import audio.player.BaseAudioPlayer
import app.requireLoginSession
import app.recorder.ToastUtil
import app.central.userId
import app.selvevia.UiStateObserver

class TrackEditFragment: AudioEditBaseFragment() {

    /**
     * exportedUri and lastExportName cache the last export, so repeated shares with an unchanged
     * file name reuse the same file instead of downloading and writing it again.
     */
    private var exportedUri: Uri? = null
    private var lastExportName: String = ""
    /**
     * When true, onBackPressed goes straight to super without asking; set here after a successful
     * delete, and internal so other code in the module can set it too.
     */
    internal var backConfirmed: Boolean = false

    val trackEditViewModel: TrackEditViewModel by viewModels()

    override fun onHandleSchemeLatestVisit() {
        storageSchemeLatestVisit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trackEditViewModel.queryTrack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loaded track fills the layout and tagSection (UiStateObserver kind 4);
        // trackResult.value is also read directly by getAudioManager and onWriteStorePermissionGranted.
        trackEditViewModel.trackResult.observe(viewLifecycleOwner, UiStateObserver(this, 4))
    }

    override fun onBackPressed() {
        if (backConfirmed) {
            super.onBackPressed()
        } else if (tagSection?.edited == true) {
            val confirmSheet = CancelEditConfirmSheet(rootLayout.context,
                schemeFrameViewModel, schemeInfo)
            confirmSheet.setOnDismissListener {
                if (confirmSheet.action == BaseBottomSheet.SheetAction.Confirm) {
                    super.onBackPressed()
                }
            }
            confirmSheet.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun bindEditLayout(layout: RecorderEditLayout) {
        layout.topBar.addLeftTextButton("取消", View.generateViewId()).onClick {
            popBackStack()
        }
        layout.topBar.addRightImageButton(R.drawable.icon_nav_share, View.generateViewId()).onClick {
            onWriteStorePermissionGranted()
        }
        layout.topBar.setTitle("编辑信息")
        layout.tagContainer.visibility = View.GONE
        layout.speakerContainer.visibility = View.GONE
        layout.deleteBtn.text = "删除节目"
        layout.publishBtn.text = "保 存"
        layout.deleteBtn.isEnabled = true
        // Save starts disabled; updatePublishButtonState enables it once the title is non-blank
        // and the tags are edited.
        layout.publishBtn.isEnabled = false
        layout.deleteBtn.onClick {
            // Disabled while the confirm dialog is open to block double taps; both failure
            // callbacks re-enable it, and success sets backConfirmed before popping so a later
            // onBackPressed does not prompt to discard.
            layout.deleteBtn.isEnabled = false
            TrackHelper.showDeleteConfirm(
                layout.context, schemeFrameViewModel,
                trackEditViewModel.albumId, trackEditViewModel.trackId, -1,
                {
                    backConfirmed = true
                    popBackStack()
                },
                { layout.deleteBtn.isEnabled = true },
                { layout.deleteBtn.isEnabled = true }
            )
        }
        layout.publishBtn.onClick {
            val loading = QMUITipDialog.Builder(layout.context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("保存中")
                .create()
            loading.show()
            // The loading dialog is handed to TrackSaveCoroutine; nothing in this listener
            // dismisses it.
            requireLoginSession().launch {
                TrackSaveCoroutine(this@TrackEditFragment, loading).save()
            }
        }
    }

    /**
     * Returns null until the track has loaded. The user id falls back to 0 when absent, and the
     * metadata carries only the track duration.
     */
    override fun getAudioManager(): BaseAudioPlayer? {
        val trackContext = trackEditViewModel.trackResult.value?.value
        if (trackContext != null) {
            val app = GlobalContext.get().get<Application>()
            val uid = authService.getUserId() ?: 0L
            val audioProvider = OnlyRemoteAudioProviderImpl(
                app, uid,
                trackEditViewModel.albumId,
                trackContext.track.trackId, 0,  ""
            )
            val metadata = MediaMetadataCompat.Builder().apply {
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                trackContext.track.info.duration) }.build()
            val context: Context = GlobalContext.get().get<Application>()
            return AudioPlayer2(metadata, context, audioProvider)
        }
        return null
    }

    override fun onWriteStorePermissionGranted() {
        val albumTrack = trackEditViewModel.trackResult.value?.value ?: return
        val context = context ?: return
        lifecycleScope.launch {
            val trackName = rootLayout.titleEditTv.text?.toString() ?: ""
            // Example: album "A" and title "B" give "A-B"; with no album the file name is just
            // "B".
            val fileName = albumTrack.album?.let { "${it.info.name}-$trackName" } ?: trackName
            var exportUri = exportedUri
            // Re-export only when nothing was exported yet or the name changed
            if (exportUri == null || lastExportName != fileName) {
                val dialog = QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("导出中")
                    .create()
                dialog.show()
                // With no login scope, or when the download returns null, exportUri stays null.
                // The name and the null URI are still stored, so the next tap sees exportedUri
                // null and tries the export again.
                val userScope = GlobalContext.get().get<AccountManager>().loginScope()
                if (userScope != null) {
                    val path = userScope.get<AudioOfflineManager>()
                        .tryDownloadSliently(trackEditViewModel.albumId, albumTrack.track.trackId, 0, 2)
                    if (path == null) {
                        AppLoggers.instance.i(TAG, "download failed.")
                    } else {
                        exportUri = withContext(Dispatchers.IO) {
                            saveToUri(AudioSource(path), fileName, "m4a")
                        }
                    }
                }
                dialog.dismiss()
                lastExportName = fileName
                exportedUri = exportUri
            }
            // The share sheet opens only while the fragment is resumed; if the user has left, the
            // export is kept but not shared.
            if (exportUri == null) {
                ToastUtil.show("分享失败，请重试")
            } else if (isResumed) {
                StoreAudioHelper.shareAudio(context, exportUri, "m4a", lastExportName)
            }
        }
    }

    override fun updatePublishButtonState() {
        val publishButton = rootLayout.publishBtn
        // A null tagSection fails both checks. Example: title "  " counts as blank, so save stays
        // disabled even after edits.
        val enable = !tagSection?.title.isNullOrBlank() && tagSection?.edited == true
        publishButton.isEnabled = enable
    }

}
