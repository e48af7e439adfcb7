/*
 * Pairs a panel state code with optional PagePanelArg. The companion lists the codes and two
 * shared states: defaultState at ON_START, and hiddenState, also reachable as HIDDEN.
 */
package app.pagepanel

class UiState(
    val state: Int,
    val arg: PagePanelArg?,
) {
    companion object {
        const val ON_START = 1
        const val OPEN_ALBUM_FOLLOW_PANEL = 2
        const val OPEN_ALBUM_TRACKLIST_TRACKLIST_PANEL = 3
        const val OPEN_SOFT_INPUT = 4
        const val OPEN_ALBUM_TRACKLIST_TRACKLIST_DOWNLOAD_PANEL = 5
        const val OPEN_RECORD_USER_PANEL = 7
        const val OPEN_LYRICS_TRACK_LIST_PLAYLIST_PANEL = 8

        val defaultState = UiState(ON_START, null)
        val hiddenState = UiState(6, null)
        val HIDDEN: UiState get() = hiddenState
    }
}
