package app.collections

internal class BucketTable<E>(
    size: Int = 16
) {
    private val buckets: so.d_2<Array<Bucket<E>>> = gm.d_2.f(
        Array(size) { Bucket<E>() }
    )

    fun findFirst(predicate: (E) -> Boolean): E? {
        buckets.a.forEach { bucket ->
            val head = bucket.head.a
            if (head != null && predicate(head)) return head
        }
        return null
    }
}
