package com.tencent.wehear.business.album.view

/**
 * Where the comment list was entered: [entryCommentId] is compared with comment create times to
 * find the first comment older than the entry point.
 */
class CommentLayoutState(val entryCommentId: Long)
