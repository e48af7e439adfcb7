/*
 * Serializable add-track reply; isAlreadyAdd defaults to false when the field is absent.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackAddResp(
    val trackId: String,
    val isAlreadyAdd: Boolean = false
)
