package membership

import com.tencent.wehear.core.central.MemberInfo

/** Members listen without the time wallet's limit. */
fun isTimeLimitFree(info: MemberInfo): Boolean = info.isMember
