/*
 * Mutable data holder read from and written to JSON by MineInfoNetJsonAdapter; every property has
 * a default, null or 0 for albumListNewSum, so a key absent from the JSON leaves that default in
 * place.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.central.SyvoDexInfo
import com.tencent.wehear.service.MineSubscriptionInfo
import kotlinx.serialization.json.JsonObject

@JsonClass(generateAdapter = true)
class MineInfoNet {
    var userInfo: JsonObject? = null
    var albumListInfo: List<AlbumInfoNet>? = null
    var albumListNewSum: Int = 0
    var activities: List<MineActivity>? = null
    var podcast: MinePodcastInfo? = null
    var totalWxFriendCount: Long? = null
    var totalListenAlbumCount: Long? = null
    var totalFollowerCount: Long? = null
    var totalFollowingCount: Long? = null
    var syvoDexInfo: SyvoDexInfo? = null
    var subscriptionInfo: MineSubscriptionInfo? = null
}
