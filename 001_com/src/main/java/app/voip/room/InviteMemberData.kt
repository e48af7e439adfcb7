package app.voip.room

import com.tencent.weread.ds.hear.user.UserTO

/**
 * Holder whose three values are fixed at construction; toString quotes only iLinkUserId.
 */
class InviteMemberData(
    private val user: UserTO,
    private val iLinkUserId: String,
    private val isEnter: Boolean
) {
    fun getUser(): UserTO = this.user

    fun getILinkUserId(): String = this.iLinkUserId

    fun isEnter(): Boolean = this.isEnter

    override fun toString() = "InviteMemberData(user=" + this.user + ", iLinkUserId='" + this.iLinkUserId + "', isEnter=" + this.isEnter + ')'

}
