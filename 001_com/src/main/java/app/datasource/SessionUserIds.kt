package app.datasource

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

// The user id of a login session, in the forms the callers use.

fun getUserId(scope: CoroutineScope): Long = scope.getUserId()

fun CoroutineContext.getUserId(): Long = requireUserId()
