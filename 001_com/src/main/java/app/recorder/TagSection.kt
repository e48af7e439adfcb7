package app.recorder

import app.track.TrackTagState

class TagSection(
    val title: String,
    val desc: String,
    val tagList: TrackTagState,
    val expanded: Boolean
) {

    /**
     * Once expanded is true it stays true. A list with changes also forces it to true.
     */
    /** Whether the tags differ from the saved ones. */
    val edited: Boolean
        get() = tagList.hasChanges

    fun withTagList(newTagList: TrackTagState): TagSection {
        return TagSection(title, desc, newTagList, expanded || newTagList.hasChanges)
    }
}
