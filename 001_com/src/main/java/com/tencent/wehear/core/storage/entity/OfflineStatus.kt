package com.tencent.wehear.core.storage.entity

/**
 * Offline progress states, each tied to an integer code.
 */
enum class OfflineStatus(val value: Int) {
    Queued(1),
    Finished(2);

    companion object {
        /**
         * Any code other than 2, unknown ones included, maps to Queued.
         */
        fun from(value: Int): OfflineStatus = when (value) {
            Finished.value -> Finished
            else -> Queued
        }
    }
}
