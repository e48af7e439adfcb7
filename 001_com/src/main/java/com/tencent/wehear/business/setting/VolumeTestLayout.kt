/*
 * Compose-backed view for the volume test screen, exposing a state flow and two callbacks that its
 * owner fills in.
 */
package com.tencent.wehear.business.setting

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import app.setting.VolumeInfo
import setting.VolumeTestScreen
import com.tencent.wehear.business.member.ComposeLayoutComponent

class VolumeTestLayout(context: Context) : ComposeLayoutComponent(context) {

    /**
     * Stays null until the owner publishes a VolumeInfo; VolumeTestScreen receives the flow
     * itself.
     */
    val volumeInfoFlow: MutableStateFlow<VolumeInfo?> = MutableStateFlow(null)

    var volumeStream: ((add: Boolean) -> Unit)? = null

    var volumeAdjustStream: ((add: Boolean) -> Unit)? = null

    init {
        // The callbacks are read inside the content lambda. They are plain vars, so reassigning
        // them after composition does not recompose the screen.
        composeView.setContent {
            VolumeTestScreen(
                volumeInfoFlow = volumeInfoFlow,
                changeVolume = volumeStream,
                adjustVolume = volumeAdjustStream
            )
        }
    }

}
