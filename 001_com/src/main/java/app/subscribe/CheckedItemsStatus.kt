package app.subscribe

/** The marks of one album in the subscribe list: a new version to hear, something downloaded, picked in edit mode. */
class CheckedItemsStatus(
    val hasUpdate: Boolean,
    val hasDownloaded: Boolean,
    val isSelected: Boolean,
)
