/*
 * Wraps a ModelUpdateEvent so it can travel as its own event type.
 */
package com.tencent.wehear.reactnative

import com.tencent.weread.ds.hear.rn.ModelUpdateEvent

data class ReviewChangedEvent(
    val originEvent: ModelUpdateEvent
)
