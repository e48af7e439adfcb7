package coroutine

import android.view.View
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Context element naming the view a coroutine works for; read back with coroutineContext[ViewCoroutineContext]. */
class ViewCoroutineContext(val view: View) : AbstractCoroutineContextElement(ViewCoroutineContext) {
    companion object Key : CoroutineContext.Key<ViewCoroutineContext>
}
