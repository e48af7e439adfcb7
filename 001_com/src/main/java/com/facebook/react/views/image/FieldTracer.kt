package com.facebook.react.views.image

import android.util.Log
import app.data2.EntityWriter

/**
 * The app's tracer, kept under React Native's image package, that each entity's eachField calls
 * at its end with the number of fields it wrote and the time it began: a pass slower than one
 * frame is logged with the class and method that made it. Like writeAssignedFieldTo, the pass ends by
 * telling the writer its field count (KvPutWriter and KvDeleteWriter commit there).
 */
object FieldTracer {

    private const val TAG = "FieldTracer"
    private const val SLOW_MS = 16L

    @JvmStatic
    fun trace(writer: EntityWriter?, fieldCount: Int, startTime: Long, className: String, methodName: String, extra: Any?) {
        writer?.onVersionChange(fieldCount)
        val elapsed = System.currentTimeMillis() - startTime
        if (elapsed >= SLOW_MS) {
            Log.w(TAG, "$className.$methodName wrote $fieldCount fields to ${writer?.javaClass?.simpleName} in ${elapsed}ms" +
                (if (extra != null) " ($extra)" else ""))
        }
    }
}
