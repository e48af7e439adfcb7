package flows

import kotlinx.coroutines.flow.MutableStateFlow

fun <T> stateFlowOf(value: T): MutableStateFlow<T> = MutableStateFlow(value)
