package app.collections

internal class Node<E>(
    @JvmField val value: E
) {
    @JvmField
    val next: so.d_2<Node<E>?> = gm.d_2.f(null)
}
