package com.tencent.wehear.model.resource

/**
 * A value as a screen sees it while it loads: the stage reached, the data known at that stage
 * (null when none), and the error when that stage failed.
 */
class DataResource<T>(
    val status: DataResourceStatus,
    val data: T?,
    val error: Throwable? = null
) {
    /** The data known so far, null when none. */
    fun getOrNull(): T? = data
}

/** Loading: nothing read yet; Local: read from the device; Synced: after asking the server. */
enum class DataResourceStatus {
    Loading,
    Local,
    Synced
}
