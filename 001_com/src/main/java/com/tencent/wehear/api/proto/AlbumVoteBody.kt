/*
 * Album vote request: album id and comment are required; selfChoose defaults to SILENCE, type to
 * VOTE.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass
import com.tencent.wehear.core.storage.entity.SelfChooseType
import com.tencent.wehear.core.storage.entity.VoteAction

@JsonClass(generateAdapter = true)
class AlbumVoteBody(
    var albumId: String,
    var comment: String,
    var selfChoose: Int = SelfChooseType.SILENCE.value,
    var type: Int = VoteAction.VOTE.value
)
