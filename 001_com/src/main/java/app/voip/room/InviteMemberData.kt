/*
 * Holds an invited user, their iLinkUserId and whether they have entered; toString quotes only the
 * id.
 */
package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

class InviteMemberData(
    val user: UserTO,
    val iLinkUserId: String,
    val isEnter: Boolean
) {
    override fun toString() = "InviteMemberData(user=" + this.user + ", iLinkUserId='" + this.iLinkUserId + "', isEnter=" + this.isEnter + ')'

}
