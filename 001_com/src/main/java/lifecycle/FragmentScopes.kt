package lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The coroutine scope of an activity or fragment: it is cancelled when the owner is destroyed. */
object FragmentScopes {
    fun scopeOf(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope
}
