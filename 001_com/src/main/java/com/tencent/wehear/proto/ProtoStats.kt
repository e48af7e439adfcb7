package com.tencent.wehear.proto

import android.util.Log

/**
 * Times of the entities' field passes: a pass slower than one frame is logged with the class and
 * method that made it.
 */
object ProtoStats {
    private const val TAG = "ProtoStats"
    private const val SLOW_MS = 16L

    fun record(className: String, methodName: String, costMs: Long) {
        if (costMs >= SLOW_MS) {
            Log.w(TAG, "$className.$methodName took ${costMs}ms")
        }
    }

    fun recordCost(className: String, methodName: String, costMs: Long) = record(className, methodName, costMs)
}
