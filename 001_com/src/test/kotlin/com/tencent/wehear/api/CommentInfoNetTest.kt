package com.tencent.wehear.api

import android.app.Application
import com.squareup.moshi.Moshi
import com.tencent.wehear.api.proto.CommentInfoNet
import com.tencent.wehear.core.storage.entity.CommentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // decoding needs no app start
class CommentInfoNetTest {

    @Test
    fun serverCommentDecodesIntoItsEntity() {
        val json = """{"commentId":"c9","refTrackId":"t3","type":1,"refCommentId":"","pos_begin":12,
            |"ms_begin":3400,"progress":40,"content":"nice","likeCount":5,"vid":77,"clientAddTime":1700,
            |"isLike":1,"unknown":true}""".trimMargin()
        val net = Moshi.Builder().build().adapter(CommentInfoNet::class.java).fromJson(json)!!

        val comment = net.toCommentInfo()
        assertEquals("c9", comment.commentId)
        assertEquals(CommentType.Comment, comment.type)
        assertEquals(3400L, comment.msBegin)
        assertEquals(12L, comment.posBegin)
        assertEquals(5L, comment.likeCount)
        assertTrue(comment.isLiked)
        assertEquals(comment.msBegin, CommentInfoNet.fromCommentInfo(comment).ms_begin)
    }
}
