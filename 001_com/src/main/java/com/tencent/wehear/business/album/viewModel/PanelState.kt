package com.tencent.wehear.business.album.viewModel

/**
 * Which panel the album page shows over its content; CLOSE when none is open.
 */
enum class PanelState {
    CLOSE,
    OPEN_WITH_INTRO,
    OPEN_WITH_FOLLOW,
}
