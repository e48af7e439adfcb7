package app.recorder

import app.user.UserService
import com.tencent.weread.ds.hear.user.UserTO

/**
 * Loads the inviting user by vid through UserService.
 */
suspend fun fetchInviter(inviterVid: Long?): UserTO? {
    return UserService.select(inviterVid!!)
}
