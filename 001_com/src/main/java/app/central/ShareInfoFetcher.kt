package app.central

import com.tencent.wehear.core.central.ShareInfoWrapper

interface ShareInfoFetcher {
    suspend fun fetchShareInfo(type: String, arg1: Long? = 0L, arg2: Long? = 0L): ShareInfoWrapper
}
