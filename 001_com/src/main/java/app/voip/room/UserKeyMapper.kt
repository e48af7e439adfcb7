/*
 * Builds a key by putting an underscore before the user's vid; for example, vid 42 gives "_42".
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

object UserKeyMapper : Function1<UserTO, String> {

    override fun invoke(user: UserTO): String = "_" + user.vid
}
