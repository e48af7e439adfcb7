/*
 * Bottom sheet that hosts Compose content by acting as its own LifecycleOwner and
 * SavedStateRegistryOwner. The init block registers the sheet on the window's decor view before
 * the ComposeView is added, so the composition can find both owners. The dialog callbacks then
 * drive the registry from CREATED to RESUMED and, on stop, to DESTROYED.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.pagepanel.SchemeStackViewModel

open class ComposeBottomSheet(
    context: Context,
    val schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts = SchemeParts.EMPTY,
    content: @Composable (ComposeBottomSheet) -> Unit
) : BaseBottomSheet(context, schemeFrameViewModel, schemeParts), LifecycleOwner, SavedStateRegistryOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateRegistryController = SavedStateRegistryController.create(this)

    override val savedStateRegistry: SavedStateRegistry = savedStateRegistryController.savedStateRegistry

    init {
        window?.decorView?.apply {
            setTag(R.id.view_tree_lifecycle_owner, this@ComposeBottomSheet)
            setViewTreeSavedStateRegistryOwner(this@ComposeBottomSheet)
        }
        val composeView = ComposeView(context).apply {
            // The sheet itself is handed to the content so that composables can act on it.
            setContent { content.invoke(this@ComposeBottomSheet) }
        }
        addContentView(composeView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restore runs while the lifecycle is still INITIALIZED, before ON_CREATE, as the
        // saved-state registry requires.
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
        // The lifecycle ends in DESTROYED each time the sheet stops, after the base class has
        // handled onStop.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onAllowDragUpdate() {

    }
}
