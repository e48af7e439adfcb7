/*
 * Carries a hashed device id as an Int; the field has no default, so decoding requires it.
 */
package com.tencent.weread.ds.hear.rn

import kotlinx.serialization.Serializable

@Serializable
data class RnDeviceIdHashResp(
    val hashDeviceId: Int,
)
