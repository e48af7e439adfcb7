/*
 * Holds one bucket's head element in an atomic reference, null while the bucket is empty.
 */
package app.collections

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

internal class Bucket<E> {
    @JvmField
    val head: AtomicRef<E?> = atomic(null)
}
