package app.text.segment

import richtext.layout.LayoutBlock

/**
 * Whether a line may break at a character: anywhere but inside a run of letters and digits below
 * the CJK ranges (Latin, Greek, Cyrillic words and numbers), so CJK text breaks after any character.
 */
object DefaultBreakChecker : (Char) -> Boolean {
    override fun invoke(ch: Char): Boolean = !(ch.code < 0x2E80 && Character.isLetterOrDigit(ch))
}

/**
 * Marks where lines may break. Block types read by the line boxes: 0 a line may end after it, 1 a
 * space (dropped at a line end, stretched when justifying), 2 inside a word (no break after it).
 */
object BreakRules {
    fun applyBreakRules(ch: Char, prev: LayoutBlock?, node: LayoutBlock, wordBreakChecker: (Char) -> Boolean) {
        if (ch == ' ' || ch == '\t' || ch == '\u3000') {
            node.type = 1
            return
        }
        node.type = 0
        // Two characters that both forbid a break are one word: the line may not end between them.
        if (prev != null && prev.type != 1 && !wordBreakChecker(ch) && prev.text.isNotEmpty() &&
            !wordBreakChecker(prev.text[prev.text.length - 1])
        ) {
            prev.type = 2
        }
    }
}
