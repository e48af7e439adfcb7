/*
 * Wraps a no-argument block as a Kotlin Lambda whose invoke runs it.
 */
package ui.slider

import kotlin.jvm.internal.Lambda

class ActionLambda(private val block: () -> Unit) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        block()
    }
}
