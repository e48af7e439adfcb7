/*
 * Result of localize: a LocalId, an optional Deferred<Boolean>, and an isChanged flag.
 */
package app.jsonmodel

import kotlinx.coroutines.Deferred

data class LocalizeResult(val localId: LocalId, val localizeJob: Deferred<Boolean>?, val isChanged: Boolean)
