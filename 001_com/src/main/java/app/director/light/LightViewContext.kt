/*
 * Carries a LightView in a coroutine context, looked up by context[LightViewContext] since the
 * companion is the key.
 */
package app.director.light

import com.tencent.wehear.ui.director.view.LightView
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LightViewContext(val view: LightView): AbstractCoroutineContextElement(Key) {
    companion object Key: CoroutineContext.Key<LightViewContext>
}
