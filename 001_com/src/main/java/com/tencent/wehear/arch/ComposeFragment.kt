/*
 * Hosts a Compose UI inside a fragment. Subclasses supply renderContent, and onCreateView() wraps
 * a full-size ComposeView in a FrameLayout. The ComposeView is remembered so that onDestroyView
 * and later view creations can clear it and retag it with the fragment's view lifecycle owner.
 */
package com.tencent.wehear.arch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.tencent.wehear.R

abstract class ComposeFragment: WehearFragment() {

    /**
     * Assigned while the wrapper layout is built and not cleared in onDestroyView, so the next
     * view creation can still reach the previous ComposeView.
     */
    private var composeView: ComposeView? = null

    @Composable
    protected abstract fun renderContent()

    override fun onCreateView(): View {
        return object: FrameLayout(requireContext()) {
            init {
                ComposeView(context).apply {
                    setContent {
                        renderContent()
                    }
                    composeView = this
                }.also {
                    this.addView(it, FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    ))
                }
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        composeView?.removeAllViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Skipped until a ComposeView has been built. Otherwise the old composition's child views
        // are dropped and the lifecycle owner tag is pointed at the current view lifecycle before
        // the superclass builds the view.
        composeView?.run {
            removeAllViews()
            setTag(R.id.view_tree_lifecycle_owner, viewLifecycleOwner)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
