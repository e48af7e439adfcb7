/*
 * Suggestion-list callback that ignores every list it receives and does nothing.
 */
package app.text

object SuggestionIgnoringLambda : (List<Suggestion>) -> Unit {
    override fun invoke(suggestions: List<Suggestion>) {}
}
