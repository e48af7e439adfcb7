/*
 * Anything carrying a numeric sync key, compared against the request's key.
 */
package sync

interface SyncKeyValue {

    val value: Long
}
