package com.tencent.wehear.business.album.viewModel

/**
 * Which list the album page's bottom sheet shows; CLOSE when it is hidden.
 */
enum class SheetState {
    CLOSE,
    OPEN_WITH_TRACK_LIST,
    OPEN_WITH_DOWNLOAD_LIST,
    OPEN_WITH_COMMENT_LIST,
}
