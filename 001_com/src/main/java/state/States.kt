package state

/** A flag read and swapped atomically. */
typealias MutableBooleanState = java.util.concurrent.atomic.AtomicBoolean

/** A value read and swapped atomically. */
typealias MutableState<T> = kotlinx.atomicfu.AtomicRef<T>
