/*
 * Keeps an array of buckets, 16 by default, behind an atomic reference so the whole array can be
 * swapped at once.
 */
package app.collections

import kotlinx.atomicfu.AtomicRef
import kotlinx.atomicfu.atomic

internal class BucketTable<E>(
    size: Int = 16
) {
    val buckets: AtomicRef<Array<Bucket<E>>> = atomic(
        Array(size) { Bucket<E>() }
    )

    /**
     * Reads the array once, then checks only each bucket's head in index order, so later elements
     * are never examined; an all-empty table gives null.
     */
    fun findFirst(predicate: (E) -> Boolean): E? {
        buckets.value.forEach { bucket ->
            val head = bucket.head.value
            if (head != null && predicate(head)) return head
        }
        return null
    }
}
