/*
 * Serializable request for generating an image from a template; only templateId, cacheKey and
 * replacements lack defaults, so every caller must supply them.
 */
package com.tencent.weread.ds.hear.share

import kotlinx.serialization.Serializable

@Serializable
data class InviteAudienceImageGenerateRequest(
    val templateId: String,
    val cacheKey: String,
    val quality: Int = 75,
    val deviceScaleFactor: Int = 3,
    val width: Int? = null,
    val height: Int? = null,
    val ignoresCache: Boolean = false,
    val prefersBinary: Boolean = false,
    val replacements: InviteAudienceImageGenerateReplacement,
)
