/*
 * Base fragment for recorder panel pages that share one activity-scoped RecordViewModel with the
 * host activity and sibling fragments. The back key always sets the panel state to CLOSE. Drag
 * direction and root view insets type both return 0, and system bar updates are ignored.
 */
package com.tencent.wehear.business.recorder.panel

import androidx.fragment.app.activityViewModels
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.arch.WehearFragment
import app.pagepanel.SystemBarStyle
import com.tencent.wehear.business.album.StatusBarHeightProvider
import com.tencent.wehear.business.recorder.RecordPanelState
import com.tencent.wehear.business.recorder.RecordViewModel

abstract class EvreRenFragment : WehearFragment(), StatusBarHeightProvider {
    /**
     * Scoped to the activity, so every panel fragment reads and writes the same panel state.
     */
    val recordViewModel: RecordViewModel by activityViewModels()

    override fun onBackPressed() {
        if (recordViewModel.panelStateLiveData.value != RecordPanelState.CLOSE) {
            recordViewModel.updatePanelState(RecordPanelState.CLOSE)
        } else {
            recordViewModel.updatePanelState(RecordPanelState.CLOSE)
        }
    }

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        startedX: Float,
        startedY: Float,
        currentX: Float,
        currentY: Float,
        fraction: Float
    ): Int = 0

    override fun getRootViewInsetsType(): Int = 0

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }

}
