package com.tencent.wehear.core.helper

import android.os.SystemClock

object TimeCostHelper {
    /**
     * Runs block and passes the milliseconds it took to onCost; when block throws, nothing is
     * reported and the error goes to the caller.
     */
    inline fun <T> measure(block: () -> T, onCost: (Long) -> Unit): T {
        val start = SystemClock.elapsedRealtime()
        val result = block()
        onCost(SystemClock.elapsedRealtime() - start)
        return result
    }
}
