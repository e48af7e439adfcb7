package com.tencent.wehear.api

import com.tencent.wehear.api.proto.CommentAddRetNet
import com.tencent.wehear.api.proto.CommentDelBody
import com.tencent.wehear.api.proto.CommentInfoNet
import com.tencent.wehear.api.proto.CommentLikeBody
import com.tencent.wehear.api.proto.CommentLikeRet
import com.tencent.wehear.core.api.entity.BooleanResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The comment endpoints the deferred comment posts send to.
 */
interface CommentApi {

    @POST("/review/comment")
    suspend fun addComment(@Body comment: CommentInfoNet): CommentAddRetNet

    @POST("/review/commentlike")
    suspend fun likeComment(@Body body: CommentLikeBody): CommentLikeRet

    @POST("/review/deletecomment")
    suspend fun deleteComment(@Body body: CommentDelBody): BooleanResult
}
