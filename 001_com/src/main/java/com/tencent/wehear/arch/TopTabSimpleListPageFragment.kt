/*
 * Shows a full-size RecyclerView with a loading QMUIEmptyView over it, which hides once the first
 * item view attaches. The host's top bar arrives through setListener and is bound to the list's
 * scrolling either at once or, if the list is not built yet, in onCreateView, whichever comes
 * later. onResume applies the top bar's alpha to the list again.
 */
package com.tencent.wehear.arch

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.tencent.wehear.R
import app.topbar.TopBarScrollUtils
import app.theme.backgroundColor
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.widget.QMUITopBarLayout

open class TopTabSimpleListPageFragment : TopTabPagerBaseFragment() {

    /**
     * Can be set before or after onCreateView, so both paths check for the other.
     */
    private var pageConfig: QMUITopBarLayout? = null
    private lateinit var mEmptyView: QMUIEmptyView
    private lateinit var mRecyclerView: RecyclerView

    val recyclerView2: RecyclerView
        get() = mRecyclerView

    override fun setListener(topBar: QMUITopBarLayout) {
        pageConfig = topBar
        // If setListener comes before onCreateView, the binding waits until the RecyclerView is
        // made.
        if (::mRecyclerView.isInitialized) {
            TopBarScrollUtils.bindRecyclerView(recyclerView2, topBar)
        }
    }

    override fun onCreateView(): View {
        return QMUIFrameLayout(context).also { rootView ->
            rootView.skin {
                backgroundColor(R.attr.wh_skin_support_color_bg_03)
            }
            mEmptyView = QMUIEmptyView(rootView.context)
            mRecyclerView = RecyclerView(rootView.context).apply {
                id = View.generateViewId()
                pageConfig?.let {
                    TopBarScrollUtils.bindRecyclerView(this, it)
                }
            }
            rootView.addView(
                recyclerView2,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // Added after the list so it draws over it.
            rootView.addView(
                mEmptyView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            mEmptyView.also { emptyView ->
                emptyView.setLoadingShowing(true)
                // Clearing title, detail and button leaves only the loading spinner.
                emptyView.setTitleText(null)
                emptyView.setDetailText(null)
                emptyView.setButton(null, null)
                emptyView.visibility = View.VISIBLE
            }
            // Hidden as soon as the list shows its first item.
            mRecyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                // Runs on each attach, but only the first one changes anything.
                override fun onChildViewAttachedToWindow(view: View) {
                    mEmptyView.setLoadingShowing(false)
                    mEmptyView.visibility = View.GONE
                }

                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // pageConfig may still be null here if no top bar has been handed over.
        TopBarScrollUtils.applyRecyclerAlpha(recyclerView2, pageConfig, false, true)
    }
}
