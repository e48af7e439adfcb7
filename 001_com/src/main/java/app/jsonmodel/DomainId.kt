/*
 * Pairs a LocalId with a remote id string.
 */
package app.jsonmodel

data class DomainId(val localId: LocalId, val remoteId: String)
