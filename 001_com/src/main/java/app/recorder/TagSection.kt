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
    /** Whether the section was edited: marked so (a changed title), or tags that differ from the saved ones. */
    val edited: Boolean
        get() = expanded || tagList.hasChanges

    fun withTagList(newTagList: TrackTagState): TagSection {
        return TagSection(title, desc, newTagList, expanded || newTagList.hasChanges)
    }

    /**
     * The same section; saved tells whether its tag edits still wait to be written. With false the
     * edits count as written, so the tag list keeps its tags and drops the pending changes.
     */
    fun copy(saved: Boolean): TagSection {
        if (saved) return this
        return TagSection(title, desc, tagList.copyWith(tagList.tags, emptyList(), emptyList()), expanded)
    }
}
