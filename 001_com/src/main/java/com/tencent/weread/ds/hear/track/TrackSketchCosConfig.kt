package com.tencent.weread.ds.hear.track

import com.tencent.weread.ds.cos.CosPartUploadConfig
import com.tencent.weread.ds.cos.CosSessionCredentials
import kotlinx.serialization.Serializable

/**
 * sketch上传cos配置
 */
@Serializable
data class TrackSketchCosConfig(
    val region: String,
    val credentials: CosSessionCredentials,
    val uploadConfig: CosPartUploadConfig,
    val contentType: String = "audio/aac",
    val duration: Long = -1,
)
