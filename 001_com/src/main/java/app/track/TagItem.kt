package app.track

/**
 * One tag of a track in the tag editor. Category 1 is the selected (main) tag, 20 the secondary
 * one and 19 a tag the user added; flag marks a tag that came with the draft.
 */
data class TagItem(
    val name: String,
    val category: Int,
    val flag: Boolean = false,
    val scheme: String? = null,
    val utm: String? = null,
) {
    val isSelected: Boolean get() = category == 1
    val isSecondary: Boolean get() = category == 20
    val isSystem: Boolean get() = category != 19
    val isOther: Boolean get() = !isSelected && !isSecondary
}
