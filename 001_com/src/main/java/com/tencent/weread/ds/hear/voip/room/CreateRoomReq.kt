/*
 * Serializable request body for creating a room, carrying a title, an album id and two flags.
 * Equality and hashing cover all four fields, so two requests with identical content compare
 * equal.
 */
package com.tencent.weread.ds.hear.voip.room

import kotlinx.serialization.SerialName
import app.jsonmodel.BooleanSerializer

/**
 * Encoded keys are albumid, is_private and remind_oldroom, not the property names. Editing a
 * SerialName changes the encoded form. Both flags use BooleanSerializer instead of the
 * default boolean encoding.
 */
@kotlinx.serialization.Serializable
class CreateRoomReq(
    val title: String,
    @SerialName("albumid")
    val albumId: String,
    @SerialName("is_private")
    @kotlinx.serialization.Serializable(with = BooleanSerializer::class)
    val isPrivate: Boolean,
    @SerialName("remind_oldroom")
    @kotlinx.serialization.Serializable(with = BooleanSerializer::class)
    val remindOldRoom: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateRoomReq) return false

        if (title != other.title) return false
        if (albumId != other.albumId) return false
        if (isPrivate != other.isPrivate) return false
        if (remindOldRoom != other.remindOldRoom) return false

        return true
    }

    /**
     * Each boolean enters the 31-based chain as 1 or 0. With title hash t, albumId hash a and both
     * flags true, the result is ((t*31+a)*31+1)*31+1.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + albumId.hashCode()
        result = 31 * result + (if (isPrivate) 1 else 0)
        result = 31 * result + (if (remindOldRoom) 1 else 0)
        return result
    }

    /**
     * Prints the Kotlin property names, not the encoded keys, so log output differs from the
     * serialized form.
     */
    override fun toString(): String {
        return "CreateRoomReq(title=$title, albumId=$albumId, isPrivate=$isPrivate, remindOldRoom=$remindOldRoom)"
    }
}
