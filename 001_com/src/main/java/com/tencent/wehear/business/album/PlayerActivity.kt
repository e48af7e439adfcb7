/*
 * Hosts a scheme-opened player screen (the scheme needs albumId or playListId) inside a
 * ConstraintLayout: an optional tab strip, an optional nav view and the fragment container are
 * stacked top to bottom. It sets slide and fade window transitions on create. Whenever the intent
 * carries an albumId, both creation and onStop launch a session coroutine that clears that album's
 * update flag.
 */
package com.tencent.wehear.business.album

import android.app.ActivityOptions
import android.os.Bundle
import android.transition.Fade
import android.transition.Slide
import android.view.Gravity
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentContainerView
import app.album.AlbumService
import app.getSessionOrNull
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.arch.annotation.LatestVisitRecord
import com.qmuiteam.qmui.arch.annotation.ActivityScheme
import com.qmuiteam.qmui.arch.scheme.SchemeInfo
import app.util2.CommonUtils.Companion.runWithLoginScope
import com.tencent.wehear.arch.PanelFragmentActivity
import com.tencent.wehear.service.MineService
import kotlinx.coroutines.launch

@LatestVisitRecord
@ActivityScheme(any = arrayOf("albumId", "playListId"))
class PlayerActivity: PanelFragmentActivity() {

    /**
     * The layout lambda is read through this getter, so the base class runs layoutInitializer2
     * with its root and fragment container.
     */
    override val contentBuilder: (ConstraintLayout, FragmentContainerView) -> Unit get() {
        return layoutInitializer2
    }

    private val layoutInitializer2: (ConstraintLayout, FragmentContainerView) -> Unit = { root, fc ->

        playerNavView?.let {
            // The tab strip is added only when the nav view exists, and it is added first so the
            // nav view can anchor to its id; -2 is WRAP_CONTENT and width 0 lets constraints set
            // the width.
            tabSegmentLayout?.let {
                root.addView(it, LayoutParamsFactory.createLayoutParams(0, -2).apply {
                    topToTop = 0
                })
            }
            root.addView(it, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).also { lp ->
                val liveTabLayout = tabSegmentLayout
                q_2.d(lp)
                // With no tab strip the nav view pins to the parent top (id 0); otherwise it sits
                // just below the strip.
                if (liveTabLayout == null) {
                    lp.topToTop = 0
                }else {
                    lp.topToBottom = liveTabLayout.id
                }
            })
        }

        root.addView(fc, ConstraintLayout.LayoutParams(0, 0).also { lp ->
            q_2.d(lp)
            // The container stretches to the parent bottom, starting below the nav view, or from
            // the parent top when there is no nav view.
            lp.bottomToBottom = 0
            playerNavView?.let {
                lp.topToBottom = it.id
            }?:run {
                lp.topToTop = 0
            }
        })

    }

    override fun onStop() {
        super.onStop()
        // If there is no session, the coroutine is not launched and the flag stays set.
        intent?.getStringExtra("albumId")?.let {
            getSessionOrNull()?.launch {
                AlbumService.cleanUpdateFlag(it)
            }
        }
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        super.doOnCreate(savedInstanceState)
        window.enterTransition = Slide(Gravity.BOTTOM).apply {
            setDuration(200L)
        }
        window.reenterTransition = Fade().apply {
            setDuration(200L)
        }
        window.exitTransition = Slide(Gravity.TOP).apply {
            setDuration(200L)
        }
        // Runs only within the login scope and marks the cloud progress as cancelled in
        // MineService.
        runWithLoginScope {
            it.get<MineService>().markCloudProgressCancelled()
        }
        intent?.getStringExtra("albumId")?.let {
            getSessionOrNull()?.launch {
                AlbumService.cleanUpdateFlag(it)
            }
        }
    }

    /**
     * Returns null for every scheme, so the launch gets no ActivityOptions from here.
     */
    override fun makeActivityOptions(schemeInfo: SchemeInfo): ActivityOptions?{
        return null
    }

}
