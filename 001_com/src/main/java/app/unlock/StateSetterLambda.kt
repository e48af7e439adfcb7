/*
 * Writes each Int into the held state; the -2 and 0 branches store the same value as else.
 */
package app.unlock

import androidx.compose.runtime.MutableState

class StateSetterLambda(
    private val it: MutableState<Int>
) : Function1<Int, Unit> {
    override operator fun invoke(it2: Int) {
        it.value = when (it2) {
            -2 ->
                -2

            0 ->
                0

            else ->
                it2
        }
    }
}
