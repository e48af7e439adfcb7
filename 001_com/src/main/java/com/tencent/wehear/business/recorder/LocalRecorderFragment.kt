/*
 * Runs the screen for recording into a room kept on this device, sharing the activity-scoped
 * RecordViewModel with other fragments of the same activity. onCreate binds the view model and
 * loads the local room from the "id" argument. onCreateView builds the layout and wires the close,
 * back, record and finish buttons. onRecordReady counts down and then starts recording, and
 * onViewCreated rebuilds the waveform and timer from a task that is already running. The buttons,
 * getRecorder and the view restore all read or replace roomScopeManager.recordTask, while
 * rootLayout.recordState holds the matching UI state.
 */
package com.tencent.wehear.business.recorder

import android.Manifest
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.R
import com.tencent.wehear.audio.recoder.AudioRecorderException
import com.tencent.wehear.business.recorder.view.LocalRecorderLayout
import com.tencent.wehear.combo.bus.LifecycleEventObserver
import com.tencent.wehear.module.feature.FeatureRecordDebug
import com.tencent.wehear.ui.dialog.CloseRecordRoomConfirmSheet
import com.tencent.weread.component.feature.Features
import app.logger2
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import events.HistogramEvent
import timeformat.TimeFormatter
import app.recorder.PlayButtonClick
import voip.LocalRecordRoom
import app.recorder.ToastUtil.showToast
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.central.AppLoggers
import app.scheme.SchemeUrls
import audio.player.AudioPlayer
import audio.player.SimpleAudioPlayer
import app.voip.roomscope.AudioPacket
import com.qmuiteam.qmui.kotlin.onClick

class LocalRecorderFragment : BaseRecorderFragment() {

    private val viewModel by activityViewModels<RecordViewModel>()

    val recordViewModel get() = viewModel

    /**
     * Wraps the current record task's audio source in a player whose metadata carries the task's
     * duration; returns null while no record task exists.
     */
    override fun getRecorder(): AudioPlayer? =
        recordViewModel.roomScopeManager.recordTask?.let {
            val audioSource = it.player.audioSource()
            val metadata = MediaMetadataCompat.Builder().run {
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it.player.duration)
                build()
            }
            SimpleAudioPlayer(metadata, audioSource)
        }

    /**
     * Assigned only at the end of onCreateView, so reading it earlier throws.
     */
    lateinit var rootLayout: LocalRecorderLayout

    /** The room on this device that the page records into. */
    private var localRoom: LocalRecordRoom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds the room before the coroutine below starts loading the local room.
        recordViewModel.bindRoom()
        lifecycleScope.launch {
            try {
                // The local route (type=1) names a room recorded on this device by its id, not a room on the server.
                localRoom = recordViewModel.roomScopeManager.localRoom(requireArguments().getString("id")!!.toLong())
            } catch (e: Throwable) {
                // Any failure lands here, including a missing or non-numeric "id" argument; the
                // user is told to re-enter and the page is left.
                AppLoggers.logger.e(TAG, "enter local room err:", e)
                showToast("发生错误，请重新进入")
                popBackStackAfterResume()
            }
        }
    }

    override fun onCreateView(): View {
        return LocalRecorderLayout(requireContext()).apply {
            topBar.setTitle("开麦")

            topBar.addRightImageButton(R.drawable.icon_nav_recorder_close, View.generateViewId()).onClick {
                // With a room in roomState, leaving needs the confirm sheet; without one, the
                // session coroutine runs and the page pops at once without waiting for it.
                val curRoom = recordViewModel.roomState.value
                if (curRoom != null) {
                    val sheet = CloseRecordRoomConfirmSheet(it.context, schemeFrameViewModel, false)
                    // Only a confirmed sheet leaves the room; the page is popped once it is left.
                    sheet.setOnDismissListener {
                        if (sheet.action == BaseBottomSheet.SheetAction.Confirm) {
                            lifecycleScope.launch {
                                localRecorderRoomCoroutine(this@LocalRecorderFragment, curRoom)
                                popBackStack()
                            }
                        }
                    }
                    sheet.show()
                } else {
                    lifecycleScope.launch {
                        localRecorderSessionCoroutine(this@LocalRecorderFragment)
                    }
                    popBackStack()
                }
            }

            topBar.addLeftBackImageButton().onClick {
                popBackStack()
            }

            // The "startPlay" button exists only while the record-debug feature is on.
            if (Features.get(FeatureRecordDebug::class.java)) {
                val id = View.generateViewId()
                playButton = topBar.addRightTextButton("startPlay", id)
                playButton?.onClick(block = PlayButtonClick(this@LocalRecorderFragment))
            }

            operatorArea.recordLayout.operatorBtn.onClick {
                // The button's action depends on the layout state: 0 asks for the microphone
                // permission, 3 resumes the task, and 2 pauses it.
                if (recordState == 0) {
                    AppLoggers.logger.i(
                        TAG,
                        "onCreateView launch permission request. stacktrace: ${Thread.currentThread().stackTrace.joinToString("\n")}"
                    )
                    audioPermissionRequester.request(Manifest.permission.RECORD_AUDIO)
                } else if (recordState == 3) {
                    rootLayout.recordState = 2
                    recordViewModel.roomScopeManager.recordTask?.let {
                        logger2.e("RecordTask", "audio record resume called")
                        // A task in state 3 cannot go on, so the layout is put back to 3 instead
                        // of resuming.
                        if (it.state == 3) {
                            // 录音机已经结束录音，不可以恢复
                            AppLoggers.logger.e(TAG, "audio record resume failed", AudioRecorderException(-6, "the recorder can not recovered from stop state"))
                            rootLayout.recordState = 3
                            return@let
                        }
                        // The task state must be 1 before notifyAll, so a thread woken on the lock
                        // reads the resumed state.
                        it.state = 1
                        // 通知录音机立刻恢复录音
                        synchronized(it.lock) { (it.lock as Object).notifyAll() }
                    }
                } else if (recordState == 2) {
                    rootLayout.recordState = 3
                    recordViewModel.roomScopeManager.recordTask?.let {
                        // A task that is already 2 or 3 is left as it is, so this branch never
                        // moves a state-3 task back to 2.
                        if (it.state != 3 && it.state != 2) {
                            it.state = 2
                        }
                    }
                }
            }

            operatorArea.finishLayout.operatorBtn.onClick {
                // 录制完成: the session ends, its record in the local room's folder is kept as a
                // draft, and the draft's page opens, as after an online recording.
                recordViewModel.roomScopeManager.recordTask?.close()
                recordViewModel.roomScopeManager.recordTask = null
                rootLayout.recordState = 0
                // If the local room never loaded, no draft is saved and no page opens.
                localRoom?.let { room ->
                    lifecycleScope.launch {
                        val draftId = recordViewModel.saveLocalDraft(room)
                        // The draft's page opens as a new task with from_record=1, using the id
                        // returned by saveLocalDraft.
                        schemeHandler.matches(
                            SchemeUrls.create("recordSketch", false).put("id", draftId).put("from_record", 1).setNewTask(true).build()
                        )
                    }
                }
            }

            rootLayout = this
        }
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        fractionX: Float,
        fractionY: Float,
        xvel: Float,
        yvel: Float,
        directionMode: Float
    ): Int {
        // Returns 3 when the vertical velocity beats both the horizontal speed and directionMode,
        // e.g. yvel 800, xvel -200, directionMode 500 gives 3; yvel 400 with the same values goes
        // to the base class.
        return if (yvel > abs(xvel) && yvel > directionMode) {
            3
        } else {
            super.getDragDirection(
                swipeBackLayout,
                viewMoveAction,
                fractionX,
                fractionY,
                xvel,
                yvel,
                directionMode,
            )
        }
    }

    override fun getRootViewInsetsType(): Int {
        return 0
    }

    override fun onHandleSchemeLatestVisit() {
        storageSchemeLatestVisit()
    }

    override fun onRecordReady() {
        viewLifecycleOwner.lifecycleScope.launch {
            // 倒计时三秒后开始录音
            var count = 3
            // The loop shows 3, 2, 1 one second apart with the layout held at 1, so recording
            // starts about three seconds after this call.
            while (count > 0) {
                rootLayout.operatorArea.recordLayout.operatorBtn.prepareCountTv.text = count.toString()
                rootLayout.recordState = 1
                delay(1000)
                count--
            }
            rootLayout.recordState = 2

            // Starts the recording in whatever room localRoom holds when the countdown ends.
            recordViewModel.roomScopeManager.startNewRecordIfNeeded(
                new = false,
                localRoom = localRoom,
            )
        }
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        // After the view is recreated, the layout state follows a task that already exists: task
        // state 1 shows 2, and task state 2 shows 3.
        recordViewModel.roomScopeManager.recordTask?.let { recordTask ->
            if (recordTask.state == 1) {
                rootLayout.recordState = 2
            } else if (recordTask.state == 2) {
                rootLayout.recordState = 3
            }
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                // The record is read on the IO dispatcher; only the drawing switches back to Main.
                val loadRecord = recordTask.player.loadRecord()

                withContext(Dispatchers.Main) {
                    // The check skips drawing if the task was closed or replaced while the record
                    // was loading, so old data never covers the new task.
                    if (recordViewModel.roomScopeManager.recordTask == recordTask) {
                        val duration = recordTask.player.duration
                        rootLayout.histogramView.setData(AudioPacket(loadRecord.samples, loadRecord.frameSize, duration))
                        rootLayout.recordTimeTv.text = TimeFormatter.format(duration)
                    }
                }
            }
        }

        // The observer is tied to the view lifecycle, so events stop reaching the layout once the
        // view is gone.
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver(HistogramEvent::class.java, {
                recordViewModel.roomScopeManager.recordTask.let { recordTask ->
                    if (recordTask != null && it.id == recordTask.id) {
                        rootLayout.histogramView.addVolumeSample(it.histogram, it.duration)
                        rootLayout.recordTimeTv.text = TimeFormatter.format(it.duration)
                    }
                }
            })
        )
    }
}
