/*
 * Turns a Throwable into a suspend block that throws it only when the block runs, not when it is
 * built.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineScope

/**
 * Desc: 对于本该安全结束的携程，抛出异常代表非正常结束，需要抛出
 **/
object RethrowingSuspendLambda {
    operator fun invoke(thrown: Throwable): suspend CoroutineScope.() -> Nothing = {
        throw thrown
    }
}
