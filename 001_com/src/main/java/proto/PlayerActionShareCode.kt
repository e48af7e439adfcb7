package proto

/** The share button of the track pages' top bar: the next code no other player action takes. */
val PlayerActionCodes.share_click: PlayerAction get() = 13
