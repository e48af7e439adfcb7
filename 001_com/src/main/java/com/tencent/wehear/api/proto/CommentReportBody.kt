/*
 * Pairs a comment id with reason strings; both are required when parsed.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentReportBody(val commentId: String, val reason: List<String>)
