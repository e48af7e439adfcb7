package com.tencent.wehear.core.central

/** Whether this member info grants membership. */
fun MemberInfo.isMember(): Boolean = isMember
