/*
 * Holds a playlist sync's response body, possibly null, and its success flag.
 */
package app.track

data class SyncPlayListResult(val body: String?, val isSyncSuccess: Boolean)
