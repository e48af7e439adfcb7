/*
 * Fetches share info for a scene; the id and secs default to 0.
 */
package app.central

import com.tencent.wehear.core.central.ShareInfoWrapper

interface ShareInfoFetcher {
    suspend fun fetchShareInfo(scene: String, trackOrAlbumId: Long? = 0L, secs: Long? = 0L): ShareInfoWrapper
}
