/*
 * Holds five symbol characters, among them space, period and tilde.
 */
package app.tts

object SymbolChars {
    val symbols = arrayListOf(' ', '·', '~', '.', '•')
}
