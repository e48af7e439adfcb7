package app.service.coroutine

import app.activity.LogTagOwner

/** The log tag of the service a job here works for: its TAG, or its class's simple name. */
internal val Any.tag: String get() = LogTagOwner.tagOf(this)

internal fun Any.tag(): String = LogTagOwner.tagOf(this)
internal fun Any.androidTag(): String = tag
