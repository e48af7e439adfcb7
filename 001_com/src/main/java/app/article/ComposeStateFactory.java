/*
 * Calls Updater.set with composer, value and function2, then composer.apply(), and returns a new
 * ComposeState wrapping the separate stateComposer argument.
 */
package app.article;

import androidx.compose.ui.platform.v1_2;
import function.Function2;
import state.ComposeState;
import app.state.Composer;
import app.state.Updater;

public final class ComposeStateFactory {
    public static ComposeState createComposeState(Composer composer, v1_2 value, Function2 function2, Composer stateComposer) {
        Updater.set(composer, value, function2);
        composer.apply();
        return new ComposeState<>(stateComposer);
    }
}
