package com.tencent.wehear.core.check

/** Null checks on values that must be present at that point. */
object NullGuard {
    /** Throws NullPointerException when value is null. */
    fun ensure(value: Any?) {
        if (value == null) throw NullPointerException("required value is null")
    }
}
