/*
 * Album vote summary: an integer like rate and selfChoose, which defaults to SILENCE.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.SelfChooseType

@JsonClass(generateAdapter = true)
class AlbumVoteNet {
    var likeRate = 0
    var selfChoose = SelfChooseType.SILENCE.value
}
