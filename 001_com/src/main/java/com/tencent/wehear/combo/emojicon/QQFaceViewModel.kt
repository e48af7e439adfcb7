/*
 * Owns one lazily inflated emoji panel view, binds its pager to an edit text, and attaches the
 * panel to the bottom of an activity's content frame on demand. bindEditText must run before show,
 * because show only logs an error while no panel exists. hide just marks the panel GONE and leaves
 * it attached. The panel height lives in the companion, so every instance and every view created
 * later share it. onCleared detaches the view and drops it.
 */
package com.tencent.wehear.combo.emojicon

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.ViewModel
import com.tencent.wehear.combo.qqface.QQFaceView
import com.tencent.wehear.combo.qqface.QQFaceViewPager
import com.tencent.wehear.common.R
import app.activity.LogTagOwner
import com.qmuiteam.qmui.QMUILog
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIResHelper

open class QQFaceViewModel : ViewModel(), LogTagOwner {

    companion object {
        /**
         * Starts at 75dp converted to pixels; setDefaultHeight overwrites it for all instances.
         */
        private var panelHeight = QMUIDisplayHelper.dpToPx(75)
        val defaultHeight: Int
            get() {
                return panelHeight
            }
    }

    private var qqFaceView: QQFaceView? = null

    fun hide() {
        qqFaceView?.visibility = View.GONE
    }

    fun bindEditText(editText: EditText, statusBarHeight: Int, bottomPadding: Int) {
        // Inflates only on the first bind; later binds reuse the same view and only rebind the
        // pager to the new edit text.
        val qqFaceV = qqFaceView ?: (LayoutInflater.from(editText.context).inflate(R.layout.qqface_layout, null) as QQFaceView).let {
            it.id = View.generateViewId()
            it.onlyShowTopDivider(0, 0, 1, QMUIResHelper.getAttrColor(it.context, bottomPadding))
            it.visibility = View.GONE
            val lp = FrameLayout.LayoutParams(
                matchParent,
                defaultHeight
            )
            // Pinned to the bottom of the content FrameLayout that show adds it to.
            lp.gravity = Gravity.BOTTOM
            it.layoutParams = lp
            it.h {
                background(statusBarHeight)
                topSeparator(bottomPadding)
            }
            qqFaceView = it
            return@let it
        }
        val vp = qqFaceV.findViewById<View>(R.id.qqface_viewpager) as QQFaceViewPager
        vp.bindEditText(editText)
    }

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        qqFaceView?.let {
            // Already attached to this activity from an earlier show(), so only visibility needs restoring.
            if (it.parent != null && it.parent === activity.findViewById<View>(android.R.id.content)) {
                it.visibility = View.VISIBLE
                return
            }
            // Reached when the view is unattached or sits in another parent. It is removed from
            // that parent before joining this activity's content frame, since a view can have only
            // one parent.
            val container = activity.findViewById<View>(android.R.id.content)
            if (container !is FrameLayout) {
                QMUILog.e(TAG, "activity content is null or not FrameLayout.")
                return
            }
            (it.parent as? ViewGroup)?.removeView(it)
            it.visibility = View.VISIBLE
            container.addView(qqFaceView)
        } ?: QMUILog.e(TAG, "not bind to editText.")
    }

    override fun onCleared() {
        super.onCleared()
        qqFaceView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
        qqFaceView = null
    }

    fun setDefaultHeight(height: Int) {
        panelHeight = height
        qqFaceView?.let {
            if (it.layoutParams.height != height) {
                val lp = it.layoutParams
                lp.height = height
                it.layoutParams = lp
            }
        }
    }
}
