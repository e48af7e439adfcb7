/*
 * Carries one track's fields as a serializable data class; only trackId is required, so input
 * missing any other field decodes to that field's default.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable
import app.jsonmodel.BooleanSerializer

/**
 * Numeric defaults are 0 except level, which defaults to 1.
 */
@Serializable
data class TrackTO(
    val trackId: String,
    val albumId: String = "",
    val trackUid: Long = 0,
    val title: String = "",
    val type: Int = 0,
    val duration: Long = 0,
    val wordCount: Int = 0,
    val trackIdx: Int = 0,
    val estimateFileSize: Int = 0,
    val authorVid: Long = 0,
    val level: Int = 1,
    // Read and written with the app's own Boolean serializer, not the built-in one
    @Serializable(with = BooleanSerializer::class)
    val skipTTS: Boolean = false,
    val updateTime: Long = 0,
    val srcCtime: Long = 0,
    val themeTag: String = "",
    val payType: Int = 0,
)
