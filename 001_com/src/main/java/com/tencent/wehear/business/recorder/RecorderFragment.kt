/*
 * Builds a debug screen in which six buttons and a histogram view drive one AudioRecorder task
 * through start, pause, resume, stop and discard, and then play back what was recorded. Each click
 * changes the shared currentTask and enables or disables the other buttons, so the enabled set
 * follows the recording state. restoreStartButtons is the common fallback after a failed start.
 * When creating a task throws AudioRecorderException with code -1, the click handler requests the
 * record-audio permission, and the launcher's callback retries the creation. The recorder reports
 * back through the listener methods, which feed amplitude samples to the histogram or stop its
 * animation on error.
 */
package com.tencent.wehear.business.recorder

import android.Manifest
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.qmuiteam.qmui.layout.QMUIButton
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.audio.recoder.AudioRecorder
import com.tencent.wehear.audio.recoder.AudioRecorder.AudioRecorderTask
import com.tencent.wehear.audio.recoder.AudioRecorder.RecordingState
import com.tencent.wehear.audio.recoder.AudioRecorderException
import com.tencent.wehear.combo.view.AudioRecorderHistogramView
import audio.player.SimpleAudioPlayer
import audio.player.AudioPlayer
import com.tencent.wehear.util.toast.showTips
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.onClick
import app.di.ServiceKeys
import org.koin.android.ext.android.get

class RecorderFragment : WehearFragment(), AudioRecorder.AudioRecorderListener {
    /**
     * The recorder is built at construction with two dependencies fetched through Koin's get and
     * this fragment as its listener, so task callbacks land in onRecordAmplitude and
     * onRecordError.
     */
    private val audioRecorder = AudioRecorder(get(), get(ServiceKeys.commonRecordSinkProvider), listener = this)
    /**
     * Null until the first successful createTask and again after discard; whether it is non-null
     * decides whether the start button resumes an existing task or creates a new one.
     */
    private var currentTask: AudioRecorderTask? = null
    /**
     * A new player is created on each play click and cleared by stop-play; back navigation stops
     * it if it is still set.
     */
    private var player: SimpleAudioPlayer? = null

    private lateinit var startBtn: QMUIButton
    private lateinit var pauseBtn: QMUIButton
    private lateinit var stopBtn: QMUIButton
    private lateinit var discardBtn: QMUIButton
    private lateinit var playBtn: QMUIButton
    private lateinit var stopPlayBtn: QMUIButton
    private lateinit var histogramView: AudioRecorderHistogramView

    /**
     * Registered in a property initializer so that it exists before the fragment starts, as
     * registerForActivityResult requires. On grant it retries the task creation that failed in the
     * start handler; on denial or a second failure it shows a tip and resets the buttons.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (it) {
                try {
                    currentTask = audioRecorder.createTask()
                    histogramView.startRecording()
                } catch (e: Throwable) {
                    showTips("录制失败")
                    restoreStartButtons()
                }
            } else {
                showTips("无权限")
                restoreStartButtons()
            }
        }

    override fun onRecordError(
        audioTask: AudioRecorderTask,
        code: Int,
        message: String?
    ) {
        // Only the histogram animation is stopped here; the button states are left as they were.
        histogramView.stopRecording()
    }

    override fun onBackPressed() {
        // Cancels any recording and stops playback before leaving, so neither one outlives the
        // screen.
        currentTask?.cancel()
        player?.stop()
        super.onBackPressed()
    }

    override fun onHandleSchemeLatestVisit() {
        storageSchemeLatestVisit()
    }

    /**
     * Reset used after a failed start. Start becomes pressable again, and stop, discard and play
     * are enabled only when a task already exists. For example, a failed resume of a paused task
     * keeps them on, while a failed first creation leaves them off.
     */
    private fun restoreStartButtons() {
        val hasTask = currentTask != null
        startBtn.isEnabled = true
        pauseBtn.isEnabled = false
        stopBtn.isEnabled = hasTask
        discardBtn.isEnabled = hasTask
        playBtn.isEnabled = hasTask
        stopPlayBtn.isEnabled = false
    }

    /**
     * Each view is created and assigned to its lateinit field in order; the click lambdas refer to
     * fields assigned later, such as histogramView, but they only run after this method has
     * returned.
     */
    override fun onCreateView(): View = LinearLayout(requireContext()).apply {
        setPadding(dip(20), dip(100), dip(20), dip(100))
        orientation = LinearLayout.VERTICAL
        startBtn = QMUIButton(this.context).apply {
            text = "开始录制"
            onClick {
                // The buttons switch to the recording state before the attempt, which disables
                // start against a second tap; the catch branches undo this.
                it.isEnabled = false
                pauseBtn.isEnabled = true
                stopBtn.isEnabled = true
                discardBtn.isEnabled = false
                playBtn.isEnabled = false
                stopPlayBtn.isEnabled = false

                try {
                    // An existing task means a pause came before this click, so the task is
                    // resumed and the handler returns early instead of creating a second task.
                    currentTask?.let { task ->
                        task.resume()
                        histogramView.startRecording()
                        return@onClick
                    }
                    currentTask = audioRecorder.createTask()
                    histogramView.startRecording()
                } catch (e: Throwable) {
                    // Only code -1 leads to the permission request. The buttons stay in the
                    // recording state while the request is pending, and the launcher callback
                    // either completes the start or calls restoreStartButtons.
                    if (e is AudioRecorderException) {
                        if (e.code == -1) {
                            permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                        } else {
                            showTips("录制失败")
                            restoreStartButtons()
                        }
                    } else {
                        showTips("录制失败")
                        restoreStartButtons()
                    }
                }
            }
        }.also {
            addView(it)
        }
        pauseBtn = QMUIButton(this.context).apply {
            isEnabled = false
            text = "暂停录制"
            onClick {
                // Pausing keeps the task, so start can resume it, and play and discard become
                // available on the partial recording.
                histogramView.stopRecording()
                startBtn.isEnabled = true
                it.isEnabled = false
                stopBtn.isEnabled = true
                discardBtn.isEnabled = true
                playBtn.isEnabled = true
                stopPlayBtn.isEnabled = false
                currentTask?.let { task -> task.pause() }
            }
        }.also {
            addView(it)
        }
        stopBtn = QMUIButton(this.context).apply {
            isEnabled = false
            text = "停止录制"
            onClick {
                histogramView.stopRecording()
                // After stop, start stays disabled, so the stopped task is not resumed from here;
                // discard or play are the next actions.
                startBtn.isEnabled = false
                pauseBtn.isEnabled = false
                it.isEnabled = false
                discardBtn.isEnabled = true
                playBtn.isEnabled = true
                stopPlayBtn.isEnabled = false
                currentTask?.let { task -> task.stop() }
            }
        }.also {
            addView(it)
        }
        discardBtn = QMUIButton(this.context).apply {
            isEnabled = false
            text = "删除"
            onClick {
                // Cancels and forgets the task, so the next start goes through createTask again.
                currentTask?.cancel()
                histogramView.reset()
                currentTask = null
                startBtn.isEnabled = true
                pauseBtn.isEnabled = false
                stopBtn.isEnabled = false
                it.isEnabled = false
                playBtn.isEnabled = false
                stopPlayBtn.isEnabled = false
            }
        }.also {
            addView(it)
        }
        playBtn = QMUIButton(this.context).apply {
            text = "播放"
            isEnabled = false
            onClick {
                startBtn.isEnabled = false
                pauseBtn.isEnabled = false
                stopBtn.isEnabled = false
                discardBtn.isEnabled = false
                it.isEnabled = false
                stopPlayBtn.isEnabled = true

                // Builds a fresh player from the task's data source and places the source's
                // duration in the metadata under METADATA_KEY_DURATION.
                currentTask?.let { task ->
                    val playSource = task.source().dataSource()
                    player = SimpleAudioPlayer(
                        MediaMetadataCompat.Builder()
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, task.source().duration())
                            .build(),
                        playSource
                    )
                    player?.addListener(object : AudioPlayer.PlayerListener {
                        override fun onPlayCompleted(player: AudioPlayer) {
                            // Completion reuses the stop-play handler, so the buttons end up as
                            // they would after a manual stop.
                            stopPlayBtn.performClick()
                        }

                        override fun onStateChanged(
                            player: AudioPlayer,
                            newState: Int,
                            oldState: Int
                        ) {
                            Log.i(
                                "jdoe",
                                "onPlayerStateChanged: newState = $newState; oldState = $oldState"
                            )
                        }

                        override fun onError(
                            player: AudioPlayer,
                            errorCode: Int,
                            errorDesc: String?,
                            throwable: Throwable?
                        ) {
                            Log.i(
                                "jdoe",
                                "onErrorReceived: code = $errorCode; message = $errorDesc"
                            )
                        }

                        override fun onBufferChanged(player: AudioPlayer, bufferedPercent: Int) {
                        }

                        override fun onBufferingStarted(player: AudioPlayer) {
                        }

                        override fun onPositionUpdated(player: AudioPlayer, timeMs: Long) {
                        }

                        override fun onPrepared(player: AudioPlayer) {
                        }
                    })
                    player?.start()
                }
            }
        }.also {
            addView(it)
        }
        stopPlayBtn = QMUIButton(this.context).apply {
            text = "停止播放"
            isEnabled = false
            onClick {
                // Start is re-enabled only when the task is PAUSED, so a stopped recording cannot
                // be resumed after playback.
                startBtn.isEnabled = currentTask?.state() == RecordingState.PAUSED
                pauseBtn.isEnabled = false
                stopBtn.isEnabled = true
                discardBtn.isEnabled = true
                playBtn.isEnabled = true
                it.isEnabled = false
                player?.stop()
                player = null
            }
        }.also {
            addView(it)
        }
        histogramView = AudioRecorderHistogramView(context).apply {
            // Dragging the anchor seeks the task's source: a reported value of -1 is sent as
            // seek(-2), and any other value is passed through unchanged.
            onAnchorIndexChangedByDrag = {
                if (it == -1L) {
                    currentTask?.source()?.seek(-2)
                } else {
                    currentTask?.source()?.seek(it)
                }
            }
        }.also { addView(it, LinearLayout.LayoutParams(matchParent, dip(300)).apply { topMargin = dip(20) }) }

    }

    override fun onRecordAmplitude(
        audioTask: AudioRecorderTask,
        amplitude: Int,
        millis: Long
    ) {
        // Each amplitude is appended to the histogram together with its millis value as the
        // recording runs.
        histogramView.addVolumeSample(amplitude, millis)
    }
}
