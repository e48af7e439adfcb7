/*
 * Lets a QMUI dialog act as its own lifecycle owner and saved-state owner, so Compose content
 * inside it can find both through the view tree. The constructor tags the window's decor view.
 * onCreate restores state and then reports ON_CREATE. onStart and onStop then move the registry
 * through resume, pause, stop and destroy.
 */
package com.tencent.wehear.arch

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.qmuiteam.qmui.widget.dialog.QMUIBaseDialog
import com.tencent.wehear.R

abstract class ComposeDialog(context: Context) : QMUIBaseDialog(context, R.style.QMUI_Dialog), LifecycleOwner, SavedStateRegistryOwner {
    val lifecycleRegistry = LifecycleRegistry(this)
    val savedStateRegistryController: SavedStateRegistryController = SavedStateRegistryController.create(this)
    override val savedStateRegistry: SavedStateRegistry = savedStateRegistryController.savedStateRegistry

    init {
        window?.decorView?.let { owner ->
            owner.setTag(R.id.view_tree_lifecycle_owner, this)
            owner.setViewTreeSavedStateRegistryOwner(this)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // State is restored before ON_CREATE is dispatched, so registered providers already have
        // their saved bundle when observers react to creation.
        savedStateRegistryController.performRestore(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
        // ON_DESTROY comes straight after ON_STOP, so work bound to this dialog's lifecycle ends
        // whenever the dialog stops.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }
}
