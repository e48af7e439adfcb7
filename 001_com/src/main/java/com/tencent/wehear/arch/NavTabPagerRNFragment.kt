/*
 * Hosts a SimpleReactFragment inside a window-inset layout. onCreateView supplies the container
 * with CONTAINER_ID, and onCreate adds the child fragment into that id only on a fresh start.
 */
package com.tencent.wehear.arch

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.tencent.wehear.reactnative.fragments.SimpleReactFragment

open class NavTabPagerRNFragment : NavTabPagerBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation, the child fragment manager restores the existing child, so adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            SimpleReactFragment().also {
                // The child receives this fragment's own arguments.
                it.arguments = arguments
                childFragmentManager.beginTransaction().add(CONTAINER_ID, it as Fragment, SimpleReactFragment::class.java.simpleName).commit()
            }
        }

    }

    override fun onCreateView(): View {
        return QMUIWindowInsetLayout(requireContext()).also {
            it.isSaveFromParentEnabled = false
            it.id = CONTAINER_ID
        }
    }

    companion object {
        // Resource id of the container that hosts the React fragment
        private const val CONTAINER_ID = 2131296640
    }
}
