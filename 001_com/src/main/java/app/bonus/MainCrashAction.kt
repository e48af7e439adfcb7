/*
 * Invoking the lambda throws WeHearTestCrashException on the calling thread.
 */
package app.bonus

import com.tencent.wehear.module.starter.WeHearTestCrashException

val MainCrashAction: () -> Unit = {
    throw WeHearTestCrashException("Crash 吧，主进程")
}
