package com.tencent.wehear.combo.receiver

/** Posted on the event bus when the user unlocks the device (ACTION_USER_PRESENT). */
class UserPresentEvent
