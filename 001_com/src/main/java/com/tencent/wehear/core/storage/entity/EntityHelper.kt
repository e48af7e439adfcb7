/*
 * Turns key strings into non-negative numeric ids by joining them with "_" and hashing the result.
 */
package com.tencent.wehear.core.storage.entity

import com.google.common.base.Joiner

private val joiner: Joiner = Joiner.on("_")

fun generateId(vararg keys: String): Long {
    val input = joiner.join(keys)

    var hash = 0L
    for (i in 0 until input.length) {
        // Multiplies by 131 and adds each char code, letting overflow wrap. For example, "1_2"
        // gives 49, then 6514, then 853384.
        hash = hash * 131 + input[i].code
    }
    // Clearing the sign bit keeps the id non-negative, even after overflow.
    return hash and Long.MAX_VALUE
}

fun generateIdInt(vararg keys: String): Int {
    val input = joiner.join(keys)

    var hash = 0
    for (i in 0 until input.length) {
        hash = hash * 131 + input[i].code
    }
    return hash and Integer.MAX_VALUE
}
