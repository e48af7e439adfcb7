/*
 * Serializable settings for one camera; every field is an optional Int, so any field missing from
 * the input decodes as null.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class DeviceCamera(
    val enable: Int? = null,
    val fps: Int? = null,
    val orien: Int? = null,
    val isleft: Int? = null,
    val rotate: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
)
