/*
 * Runs an optional callback, then sets the shared flag true, as one no-argument function.
 */
package app.album2

import androidx.compose.runtime.MutableState

internal class CallbackThenSetFlagAction(
    private val callback: (() -> Unit)?,
    private val flag: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        callback?.invoke()
        flag.value = true
    }
}
