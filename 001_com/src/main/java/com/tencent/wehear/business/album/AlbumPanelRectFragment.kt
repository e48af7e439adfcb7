/*
 * Base for album panels whose content is a React Native screen for the given RNModule, sharing the
 * activity-scoped AlbumViewModel. Before creation it sets its arguments from panelArguments,
 * passing the view model's current track id. After the view is built it pins a 16dp drag bar to
 * the top of the root view. Back presses go through the view model, closing a sheet before the
 * panel.
 */
package com.tencent.wehear.business.album

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.createViewModelLazy
import com.qmuiteam.qmui.arch.SwipeBackLayout
import app.pagepanel.SystemBarStyle
import com.tencent.wehear.business.album.viewModel.AlbumViewModel
import com.tencent.wehear.business.album.viewModel.PanelState
import com.tencent.wehear.business.album.viewModel.SheetState
import com.tencent.wehear.reactnative.RNModule
import com.tencent.wehear.reactnative.fragments.BaseInputReactFragment
import com.tencent.wehear.reactnative.fragments.NativeProps
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment
import com.tencent.wehear.ui.DragBarView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin

abstract class AlbumPanelRectFragment(private val rn: RNModule) : BaseInputReactFragment(), StatusBarHeightProvider {

    /**
     * Scoped to the activity's store, so this panel shares its AlbumViewModel with other fragments
     * in the same activity.
     */
    private val viewModelLazy = createViewModelLazy(
        AlbumViewModel::class,
        { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * The default ignores trackId and builds props that hide the nav bar, lay content under it and
     * drop its back button. Subclasses may override it to use the track id.
     */
    protected open fun panelArguments(rnModule: RNModule, trackId: String): Bundle {
        return SimpleReactFragment.createArguments(
            rnModule,
            NativeProps
                .Builder()
                .isUnderNeathNavBar(true)
                .isHideNavBar(true)
                .isNeedNavBarBack(false)
                .buildBundle(),
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the arguments are in place when the base class creates; a
        // null current track id is passed as an empty string.
        arguments = panelArguments(rnModule = rn, trackId = albumViewModel.currentTrackId.value ?: "")
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(rootView: View) {
        super.onViewCreated(rootView)
        requireContext().let { ctx ->
            // Drag handle pinned to the top of the panel
            val dragBarView = DragBarView(ctx)
            // The background comes from a skin attribute rather than a fixed color.
            dragBarView.skin {
                background(com.tencent.wehear.R.attr.skin_color_icon_container_grey100)
            }
            rootView.apply {
                // The drag bar is added only when the root view is a FrameLayout; any other root
                // type gets no handle.
                fitsSystemWindows = false
                (this as? FrameLayout)?.addView(
                    dragBarView,
                    FrameLayout.LayoutParams(
                        matchParent,
                        this.dip(16)
                    ).apply {
                        gravity = Gravity.TOP
                    }
                )
            }
        }
    }

    override fun onBackPressed() {
        // A sheet that is not CLOSE is closed first; only when the sheet is already closed does
        // back close the panel.
        if (albumViewModel.sheetState.value != SheetState.CLOSE) {
            albumViewModel.setSheetState(SheetState.CLOSE)
        } else {
            albumViewModel.setPanelState(PanelState.CLOSE)
        }
    }

    open val albumViewModel: AlbumViewModel
        get() = viewModelLazy.value

    override fun getDragDirection(
        swipeBackLayout: SwipeBackLayout,
        viewMoveAction: SwipeBackLayout.ViewMoveAction,
        distanceX: Float,
        distanceY: Float,
        velocityX: Float,
        velocityY: Float,
        fraction: Float
    ): Int {
        return 0
    }

    /** Whether the panel's own content may be dragged (the list inside handles its drags). */
    open fun isDraggable(): Boolean = false

    override fun getInsetTopDp(): Float {
        // Reports a top inset of zero dp.
        return 0f
    }

    override fun onSystemUiInfoUpdated(systemUiInfo: SystemBarStyle) {
    }
}
