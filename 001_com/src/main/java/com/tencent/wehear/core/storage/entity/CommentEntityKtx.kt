package com.tencent.wehear.core.storage.entity

/** Whether the current user praised (liked) this comment. */
val CommentEntity.isPraised: Boolean get() = isLiked

/** When the comment was added, in ms. */
val CommentEntity.createTime: Long get() = clientAddTime
