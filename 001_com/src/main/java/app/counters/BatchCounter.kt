package app.counters

/** A tap count that listeners raise one at a time. */
class BatchCounter {
    @JvmField
    var value: Int = 0
}
