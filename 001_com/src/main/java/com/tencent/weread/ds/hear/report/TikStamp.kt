/*
 * Holds a single stamp string that can be serialized; equality, hashing and printing all use only
 * that string.
 */
package com.tencent.weread.ds.hear.report

import kotlinx.serialization.Serializable

@Serializable
class TikStamp(val stamp:String = "") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TikStamp) return false

        return stamp == other.stamp
    }

    /**
     * Uses the string's own hash, so stamps that are equal also hash alike.
     */
    override fun hashCode(): Int {
        return stamp.hashCode()
    }

    override fun toString(): String {
        return "TikStamp(stamp=$stamp)"
    }
}
