package membercard

import com.tencent.wehear.core.central.MemberInfo

/** A paying member: a member whose membership is not an experience card's. */
fun isVipMember(info: MemberInfo?): Boolean = info != null && info.isMember && !info.isExperienceMember
