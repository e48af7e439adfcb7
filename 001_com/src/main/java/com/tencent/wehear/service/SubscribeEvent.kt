package com.tencent.wehear.service

/** Posted on the EventBus after the server accepted a subscribe change: the albums added or removed. */
class SubscribeEvent(
    val addIds: List<String> = emptyList(),
    val removeIds: List<String> = emptyList(),
)
