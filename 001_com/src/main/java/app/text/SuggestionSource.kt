/*
 * Defines a startable, stoppable source that tracks editor-state changes and returns suggestions,
 * plus optional IME events, through callbacks.
 */
package app.text

interface SuggestionSource {

    fun start()

    fun stop()

    fun updateRange(oldR: EditorState, newR: EditorState)

    fun fetchSuggestions(source: EditorState, action: ActionPair?, listener: (List<Suggestion?>) -> Unit, imeListener: ((ImeActionEvent?) -> Unit)?)
}
