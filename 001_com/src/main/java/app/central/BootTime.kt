/*
 * Holds the elapsed-realtime reading taken when this object is first initialized.
 */
package app.central

import android.os.SystemClock

object BootTime {
    val bootTime = SystemClock.elapsedRealtime()
}
