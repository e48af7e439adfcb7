package app.emoji

/** One emoji of the panel: the text code it types ([tag], e.g. "[微笑]") and its drawable. */
data class EmojiItem(val tag: String, val resId: Int)
