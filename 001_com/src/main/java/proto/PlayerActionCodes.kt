package proto

/**
 * PlayerAction codes for LogCollect.logPlayerAction, under the names the player pages use.
 * The codes are the ones the other callers pass as literals: 2 play from a position, 8 pause
 * (the mini player's click while playing), 14 voice switch, 15 speed, 17 timer set, 18 timer
 * stopped, 19 subscribe, 20 unsubscribe. play_pre, play_next, go_reader and request_track_url have
 * no literal caller in the tree; they take free codes 9 to 12 in that order.
 */
object PlayerActionCodes {
    const val play: PlayerAction = 2
    const val pause: PlayerAction = 8
    /** Opening the track list menu: the code the mini player logs when its menu opens the list. */
    const val open_menu: PlayerAction = 6
    const val play_pre: PlayerAction = 9
    const val play_next: PlayerAction = 10
    const val choose_voice: PlayerAction = 14
    const val choose_speed: PlayerAction = 15
    const val timeoff: PlayerAction = 17
    const val stop_timeoff: PlayerAction = 18
    const val add_shelf: PlayerAction = 19
    const val rm_shelf: PlayerAction = 20
    const val go_reader: PlayerAction = 11
    const val request_track_url: PlayerAction = 12
    // The player page's 15 s skips have no literal caller either; they take the free codes 5 and 6.
    const val play_rewind: PlayerAction = 5
    const val play_fast_forward: PlayerAction = 6
}
