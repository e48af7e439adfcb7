/*
 * Serializable listen-time record; duration and time are read-only aliases of listenTime and
 * timestamp.
 */
package com.tencent.weread.ds.hear.report

import kotlinx.serialization.Serializable

@Serializable
data class ListenTimeReport(
    val listenTime: Long,
    val timestamp: Long,
) {
    /**
     * These getters have no backing field, so kotlinx.serialization leaves them out of the encoded
     * form.
     */
    val duration: Long get() = listenTime
    val time: Long get() = timestamp
}
