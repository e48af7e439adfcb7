package com.tencent.wehear.business.album.viewModel

import com.tencent.wehear.core.storage.entity.CommentEntity
import com.tencent.wehear.core.storage.entity.RecommendConds
import com.tencent.weread.ds.hear.user.UserTO

/**
 * One row of the track comment list: a comment with its author, or a recommendation
 * ([recommendConds]) shown among the comments. The placeholder row has a comment and no user.
 */
data class CommentItem(
    val comment: CommentEntity?,
    val user: UserTO?,
    val recommendConds: RecommendConds?
)
