package com.tencent.wehear.core.central

/**
 * What woke the app up: the clock/timezone broadcast receiver or the WorkManager start worker.
 */
enum class WakeSource {
    WAKE_UP_RECEIVER,
    WORK_MANAGER,
}
