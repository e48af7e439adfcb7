package app.util

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.update

/** Adds element to the set held by this reference, retrying while other writers race. */
fun <T> AtomicRef<Set<T>>.add(element: T) = update { it + element }
