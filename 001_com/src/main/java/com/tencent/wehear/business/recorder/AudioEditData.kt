package com.tencent.wehear.business.recorder

/**
 * What an edit page holds of an audio before it is published: its title and author, and whether
 * it has edits not yet saved.
 */
class AudioEditData(
    private val title: String,
    private val author: String,
    private val dirty: Boolean
) {
    fun title(): String = title

    fun author(): String = author

    fun isDirty(): Boolean = dirty

    /** The same audio under a new title; a changed title is an unsaved edit. */
    fun withTitle(newTitle: String): AudioEditData =
        if (newTitle == title) this else AudioEditData(newTitle, author, true)

    /** The same audio with its edits saved. */
    fun saved(): AudioEditData = AudioEditData(title, author, false)
}
