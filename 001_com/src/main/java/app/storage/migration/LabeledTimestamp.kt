/*
 * Immutable pair of an optional label and a Long timestamp.
 */
package app.storage.migration

class LabeledTimestamp(
    val label: String?,
    val timestamp: Long,
)
