/*
 * Player states parsed from strings; null, blank or unmatched input gives null.
 */
package com.tencent.wehear.reactnative

enum class WHPlayerStatus(val value: String) {
    stop("stop"), loading("loading"), playing("playing"),
    pause("pause");

    companion object {
        fun of(value: String?): WHPlayerStatus? {
            if (value == null || value.isBlank()) {
                return null
            }
            return values().find {
                it.value == value
            }
        }
    }
}
