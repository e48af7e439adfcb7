package com.facebook.react.views.image

import android.graphics.Paint
import app.data2.EntityWriter

/**
 * Short names that the app's code calls under React Native's image package: a Paint maker and
 * the field tracer.
 */
object a_2 {

    @JvmStatic
    fun a(antiAlias: Boolean): Paint = Paint(if (antiAlias) Paint.ANTI_ALIAS_FLAG else 0)

    @JvmStatic
    fun b(writer: EntityWriter?, fieldCount: Int, startTime: Long, className: String, methodName: String, extra: Any?) =
        FieldTracer.trace(writer, fieldCount, startTime, className, methodName, extra)
}
