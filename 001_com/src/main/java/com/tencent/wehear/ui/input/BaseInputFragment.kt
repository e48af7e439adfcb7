/*
 * Base for input fragments that share one InputViewModel scoped to the host activity and apply
 * root insets for the navigation bars only.
 */
package com.tencent.wehear.ui.input

import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.tencent.wehear.arch.WehearFragment
import com.tencent.wehear.business.review.InputViewModel
import org.koin.core.component.KoinComponent

abstract class BaseInputFragment : WehearFragment(), KoinComponent {

    /**
     * The store and the factory come from the activity, so every fragment in that activity gets
     * the same instance. Both are resolved on first access, and requireActivity throws
     * IllegalStateException if the fragment is not yet attached.
     */
    private val inputViewModel: InputViewModel by createViewModelLazy(InputViewModel::class, ActivityViewModelStoreProvider(this), factoryProducer = ActivityViewModelFactoryProvider(this))

    override fun getRootViewInsetsType(): Int =
        WindowInsetsCompat.Type.navigationBars()

    private class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return fragment.requireActivity().viewModelStore
        }
    }

    private class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }

}
