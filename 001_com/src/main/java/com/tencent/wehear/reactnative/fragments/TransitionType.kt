/*
 * Maps a transition name to its enum value, matching the string exactly and falling back to Push
 * otherwise.
 */
package com.tencent.wehear.reactnative.fragments

enum class TransitionType(val type: String) {
    Push("push"),
    Present("present"),
    DownEnter("downEnter");

    companion object {
        fun from(type: String): TransitionType {
            values().forEach {
                if (it.type == type) return it
            }
            return Push
        }
    }
}
