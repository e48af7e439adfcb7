/*
 * Default DispatcherProvider singleton that uses Dispatchers.IO for IO work and Dispatchers.Main
 * for main-thread work.
 */
package app.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DefaultDispatcherProvider: DispatcherProvider {
    override val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    // 计算任务与 IO 共用同一个调度器
    val computeDispatcher: CoroutineDispatcher = ioDispatcher

    override val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
}
