package app.collections

internal class Bucket<E> {
    @JvmField
    val head: so.d_2<E?> = gm.d_2.f(null)
}
