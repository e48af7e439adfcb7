package com.tencent.wehear.business.setting

/** One step a setting screen runs in a coroutine, as launch { action.run() }. */
abstract class Action {
    abstract suspend fun run()
}
