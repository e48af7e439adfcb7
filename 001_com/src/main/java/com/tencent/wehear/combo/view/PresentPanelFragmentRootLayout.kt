/*
 * Builds an activity root view in which a caller-arranged page holds the fragment container, and a
 * separate panel container slides over that page under a PresentSwipePanelLayout. The caller's
 * pageContainerInit receives the ConstraintLayout and the fragment container and places one inside
 * the other. The page and the panel then go to the coordinator, which fills the root view. A
 * listener on the coordinator forwards every state change to onStateChange, and calls onClose
 * first when the new state is collapsed. The properties must be declared in this order, because
 * pageContainer's initializer reads fragmentContainer.
 */
package com.tencent.wehear.combo.view

import android.content.Context
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R

class PresentPanelFragmentRootLayout(
    context: Context,
    containerId: Int,
    panelTopMargin: Int,
    pageContainerInit: (ConstraintLayout, FragmentContainerView)->Unit
): QMUIFragmentActivity.RootView(context) {

    /**
     * The id comes from the caller so that the activity can find this container, which
     * getFragmentContainerView returns.
     */
    val fragmentContainer = FragmentContainerView(context).apply {
        id = containerId
    }

    val pageContainer = ConstraintLayout(context).apply {
        pageContainerInit(this, fragmentContainer)
    }

    val panelContainer = QMUIFrameLayout(context).apply {
        id = R.id.combo_present_panel_container_id
    }

    val coordinator: PresentSwipePanelLayout = PresentSwipePanelLayout(
        pageContainer,
        panelContainer,
        panelTopMargin
    ).apply {
        // The two callbacks are read at the moment each state change happens, so they can be
        // assigned after construction.
        listeners.add(object : SwipePanelLayout.SwipePanelListener {
            override fun onStateChanged(layout: SwipePanelLayout, state: Int) {
                // The panel has been closed
                if(state == SwipePanelLayout.STATE_COLLAPSED) {
                    onClose?.invoke()
                }
                onStateChange?.invoke(state)
            }

            override fun onSlide(layout: SwipePanelLayout, slideOffset: Float) {
            }

            override fun onSwipeStarted(layout: SwipePanelLayout, state: Int) {
            }
        })
    }

    override fun getFragmentContainerView(): FragmentContainerView {
        return fragmentContainer
    }

    var onClose: (()->Unit)? = null

    var onStateChange: ((Int)->Unit)? = null

    init {
        val lineParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // The coordinator is the root's only child and fills it in both directions.
        addView(coordinator, lineParams)
    }
}
