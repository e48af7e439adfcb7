package app.recorder.ui

/**
 * One tag as the tag box shows it: its name, whether it is a hidden (system) tag, which cannot be
 * deleted, and whether it takes the selected look.
 */
data class TagItem(val tag: String, val hidden: Boolean, val selected: Boolean)
