package app.events

import com.tencent.weread.ds.hear.rn.SendStateChangeEvent

/** The same event with another send state. */
fun SendStateChangeEvent.withSendState(state: Int): SendStateChangeEvent = copy(state = state)
