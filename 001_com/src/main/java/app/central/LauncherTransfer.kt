package app.central

import android.app.Activity

/**
 * Ends a launcher activity (scheme or push deep link): the transfer runs, then the activity
 * finishes, even when the transfer throws.
 */
fun Activity.finishLauncherTransfer(transfer: () -> Unit) {
    try {
        transfer()
    } finally {
        finish()
    }
}
