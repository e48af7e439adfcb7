/*
 * Runtime exception whose message puts the class name before the given msg.
 */
package com.tencent.wehear.module.starter

class WeHearTestCrashException(val msg: String) : RuntimeException("WeHearTestCrashException: $msg")
