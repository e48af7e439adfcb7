/*
 * Serializable track update payload; title and intro default to null when absent.
 */
package com.tencent.weread.ds.hear.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackUpdateContent(
    val title: String? = null,
    // 介绍
    val intro: String? = null,
)
