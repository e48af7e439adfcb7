/*
 * Serializable video settings that nest separate DeviceCamera records for the front and back
 * cameras, with all fields nullable.
 */
package com.tencent.weread.ds.hear.voip

import kotlinx.serialization.Serializable

@Serializable
data class DeviceVideoParam(
    val cameraNum: Int? = null,
    val frontCamera: DeviceCamera? = null,
    val backCamera: DeviceCamera? = null,
    val focusType: Int? = null,
    val fpsMin: Int? = null,
    val fpsMax: Int? = null,
    val supportHwenc: Int? = null,
)
