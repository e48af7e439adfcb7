package com.tencent.wehear.business.album.viewModel

/** What an album panel asks of the page that shows it. */
enum class AlbumFragmentEvent {
    /** Close the panel. */
    CLOSE,
}
