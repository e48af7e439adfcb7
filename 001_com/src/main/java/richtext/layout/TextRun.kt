/*
 * Text block for a span of text, with no added behavior.
 */
package richtext.layout

class TextRun(text: CharSequence, start: Int, end: Int) : TextBlock(text, start, end)
