/*
 * Values that carry the time they were stored, which ExpiringCache reads to judge their age.
 */
package app.cache

interface TimestampedValue {
    val timestamp: Long
}
