package proto

/**
 * PlayerAction codes for LogCollect.logPlayerAction, under the names the player pages use.
 * The codes are the ones the other callers pass as literals: 2 play from a position, 8 pause
 * (the mini player's click while playing), 14 voice switch, 15 speed, 17 timer set, 18 timer
 * stopped, 19 subscribe, 20 unsubscribe, and the notification's 3 previous, 4 next, 10 fast
 * forward and 11 rewind. go_reader and request_track_url have no literal caller in the tree; they
 * take the free codes 9 and 5.
 */
object PlayerActionCodes {
    const val play: PlayerAction = 2
    const val pause: PlayerAction = 8
    /** Opening the track list menu: the code the mini player logs when its menu opens the list. */
    const val open_menu: PlayerAction = 6
    const val play_pre: PlayerAction = 3
    const val play_next: PlayerAction = 4
    const val choose_voice: PlayerAction = 14
    const val choose_speed: PlayerAction = 15
    const val timeoff: PlayerAction = 17
    const val stop_timeoff: PlayerAction = 18
    const val add_shelf: PlayerAction = 19
    const val rm_shelf: PlayerAction = 20
    const val go_reader: PlayerAction = 9
    const val request_track_url: PlayerAction = 5
    // The player page's skips log the codes of the notification's skips.
    const val play_rewind: PlayerAction = 11
    const val play_fast_forward: PlayerAction = 10
}
