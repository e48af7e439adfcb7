/*
 * Suspends to look up one user by id through UserService.
 */
package app.voip.roomscope

import app.user.UserService

suspend fun inviteUserContinuation(userId: Long) = UserService.select(userId)
