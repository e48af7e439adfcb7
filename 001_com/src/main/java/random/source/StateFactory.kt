package random.source

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.flow.MutableStateFlow
import state.MutableBooleanState
import state.MutableState

/**
 * Makes the holders settings keep their values in: atomic ones for values read and swapped from
 * any thread, a state flow for values others observe.
 */
object StateFactory {
    fun createBooleanState(initial: Boolean): MutableBooleanState = MutableBooleanState(initial)

    fun <T> createState(initial: T): MutableState<T> = atomic(initial)

    fun <T> create(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)
}
