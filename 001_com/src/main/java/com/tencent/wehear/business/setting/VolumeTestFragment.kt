/*
 * Tests the music stream volume by driving AudioManager from on-screen controls and hardware
 * volume keys, showing the result in a VolumeTestLayout. The fragment keeps its own currentVolume
 * and maxVolume, refreshed from AudioManager in onResume. Changes are written back through
 * applyVolume, which also pushes a merged VolumeInfo into the layout's state flow. mAudioManager
 * is lateinit and assigned only in onResume, so a volume callback that ran before the first resume
 * would find it uninitialized.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.setting.VolumeInfo
import com.tencent.wehear.R
import com.tencent.wehear.arch.WehearFragment
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.onClick

class VolumeTestFragment : WehearFragment() {

    private lateinit var rootLayout: VolumeTestLayout

    private lateinit var mAudioManager: AudioManager

    private var maxVolume = 0
    private var currentVolume = 0

    /**
     * Returns null until the first updateVolumeInfo call.
     */
    fun getVolumeInfo() = rootLayout.volumeInfoFlow.value

    fun applyVolume(newVolume: Int) {
        // Sets an absolute level and shows the system volume UI. The requested value is then
        // echoed into the flow rather than read back from AudioManager.
        mAudioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            newVolume,
            AudioManager.FLAG_SHOW_UI
        )
        updateVolumeInfo(currentVolume = newVolume)
    }

    /**
     * Each null argument keeps the value already in the flow, falling back to 1000, 0 and 0 while
     * the flow is still empty. For example, applyVolume(7) after onResume published (mode, 15, 6)
     * yields (mode, 15, 7).
     */
    fun updateVolumeInfo(ringerMode: Int? = null, maxVolume: Int? = null, currentVolume: Int? = null) {
        rootLayout.volumeInfoFlow.value = VolumeInfo(
            ringerMode ?: getVolumeInfo()?.ringerMode ?: 1000,
            maxVolume ?: getVolumeInfo()?.maxVolume ?: 0,
            currentVolume ?: getVolumeInfo()?.currentVolume ?: 0
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(): View {
        rootLayout = VolumeTestLayout(requireContext()).apply {
            topBar.addLeftBackImageButton().onClick(block = { popBackStack() })
            topBar.setTitle("音量测试")
            topBar.skin {
                background(R.attr.wh_skin_support_color_bg_02)
            }
            // Steps the local counter by one within 0..maxVolume and applies it. With maxVolume 15
            // and currentVolume 15, a raise keeps 15 and applies it again.
            volumeStream = { add ->
                if (add) {
                    if (currentVolume < maxVolume) {
                        currentVolume++
                    } else {
                        currentVolume = maxVolume
                    }
                    applyVolume(currentVolume)
                } else {
                    if (currentVolume > 0) {
                        currentVolume--
                    } else {
                        currentVolume = 0
                    }
                    applyVolume(currentVolume)
                }
            }
            // The system chooses the step size here. The level is then read back so currentVolume
            // matches what AudioManager actually set.
            volumeAdjustStream = { add ->
                if (add) {
                    mAudioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI
                    )
                    currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateVolumeInfo(currentVolume = currentVolume)
                } else {
                    mAudioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI
                    )
                    currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    updateVolumeInfo(currentVolume = currentVolume)
                }
            }
        }
        return rootLayout
    }

    /**
     * Volume keys follow the same clamped one-step rule as volumeStream and return true to mark
     * the key as handled. Other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                if (currentVolume > 0) {
                    currentVolume--
                } else {
                    currentVolume = 0
                }
                applyVolume(currentVolume)
                true
            }

            KeyEvent.KEYCODE_VOLUME_UP -> {
                if (currentVolume < maxVolume) {
                    currentVolume++
                } else {
                    currentVolume = maxVolume
                }
                applyVolume(currentVolume)
                true
            }

            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reading the levels again on each resume picks up changes made while the screen was
        // hidden.
        mAudioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager

        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

        updateVolumeInfo(
            ringerMode = mAudioManager.ringerMode,
            maxVolume = maxVolume,
            currentVolume = currentVolume
        )
    }

    companion object {

        private const val INITIAL_INDEX = 0
    }
}
