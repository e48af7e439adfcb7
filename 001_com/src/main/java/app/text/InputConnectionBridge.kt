/*
 * Forwards IME listener calls to ImeState. Key events go to its current connection, which is cast
 * to BaseInputConnection. Suggestions go to onSuggestions, and action codes are wrapped in
 * ImeActionEvent.
 */
package app.text

import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection

class InputConnectionBridge(private val owner: ImeState) : ImeListener {
    override fun sendKeyEvent2(event: KeyEvent) {
        (owner.connection.value as BaseInputConnection).sendKeyEvent(event)
    }

    override fun setSuggestions(suggestions: List<Suggestion>) {
        owner.onSuggestions(suggestions)
    }

    override fun setImeAction(action: Int) {
        owner.onImeAction(ImeActionEvent(action))
    }
}
