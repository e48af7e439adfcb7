/*
 * Sizes, spacings and paddings for laying out emoji panel items.
 */
package app.emoji.input

data class EmojiPanelLayoutConfig(
    val itemSize: Int,
    val horMinSpace: Int,
    val verticalSpace: Int,
    val topPadding: Int,
    val bottomPadding: Int,
    val horPadding: Int
)
