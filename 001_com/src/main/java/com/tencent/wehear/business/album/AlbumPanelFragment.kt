/*
 * Base for album panel screens that share one AlbumViewModel and send back presses through it. A
 * back press closes an open sheet first and only then the panel. Swipe-back is allowed only if a
 * subclass flag permits it, and drag direction and system UI updates are left inert.
 */
package com.tencent.wehear.business.album

import androidx.fragment.app.createViewModelLazy
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.tencent.wehear.arch.WehearFragment
import app.pagepanel.SystemBarStyle
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.business.album.viewModel.SheetState

abstract class AlbumPanelFragment : WehearFragment(), StatusBarHeightProvider {

    /**
     * The view model is taken from the activity's store, so every panel in the activity gets the
     * same AlbumViewModel instance.
     */
    private val viewModelLazy = createViewModelLazy(
        AlbumViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    override fun onBackPressed() {
        // Any sheet state other than CLOSE counts as open, so closing the panel takes two presses
        // while a sheet is up.
        if (albumViewModel.sheetState.value != SheetState.CLOSE) {
            albumViewModel.setSheetState(SheetState.CLOSE)
        } else {
            albumViewModel.setPanelState(PanelState.CLOSE)
        }
    }

    open val albumViewModel: AlbumViewModel
        get() = viewModelLazy.value

    /** False keeps the panel from being swiped back. */
    protected open val isSwipeBackEnabled: Boolean
        get() = true

    /**
     * Swipe-back needs both the subclass flag and the inherited check to agree.
     */
    override fun canHandleSwipeBack(): Boolean = isSwipeBackEnabled && super.canHandleSwipeBack()

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        distanceX: Float,
        distanceY: Float,
        velocityX: Float,
        velocityY: Float,
        fraction: Float
    ): Int {
        // Returns 0 whatever the drag input.
        return 0
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }
}
