/*
 * Links one immutable value to the next node through an atomic reference.
 */
package app.collections

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

internal class Node<E>(
    @JvmField val value: E
) {
    @JvmField
    val next: AtomicRef<Node<E>?> = atomic(null)
}
