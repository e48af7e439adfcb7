package app.holder

/** A value shared between calls, replaced with set. */
class Ref<T>(var value: T) {
    fun set(newValue: T) {
        value = newValue
    }
}
