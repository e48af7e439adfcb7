/*
 * Serializable event carrying a JsonType, an integer state and a local id, plus optional fields
 * that are null unless given. Its companion object gives the class the fixed name SendStateChange
 * through NamedItem.
 */
package com.tencent.weread.ds.hear.rn

import app.hear.jsontype.JsonType
import app.hear.jsontype.JsonTypeSerializer
import kotlinx.serialization.Serializable
import app.reactnative.wizard.NamedItem
import app.jsonmodel.LongSerializer

/**
 * The type field uses JsonTypeSerializer, and the Long id fields use LongSerializer instead of the
 * built-in serializers.
 */
@Serializable
data class SendStateChangeEvent(
    @Serializable(with = JsonTypeSerializer::class) val type: JsonType,
    val state: Int,
    @Serializable(with = LongSerializer::class) val _localId: Long,
    val vid: Long? = null,
    val clubId: String? = null,
    val albumId: String? = null,
    val trackId: String? = null,
    val reviewType: Int? = null,
    val isBan: Int? = null,
    @Serializable(with = LongSerializer::class) val localReviewId: Long? = null,
    @Serializable(with = LongSerializer::class) val localToCommentId: Long? = null,
    val trackListId: String? = null,
) {
    /**
     * NamedItem is implemented on the companion, so the name comes from the class, not from each
     * event.
     */
    companion object : NamedItem {
        override val name: String
            get() = "SendStateChange"
    }
}
