/*
 * A scheme fragment factory whose new-task intents have their flags replaced, so that launching
 * clears the existing task and starts a new one.
 */
package app.login.listeners

import android.content.Intent
import com.qmuiteam.qmui.arch.scheme.QMUIDefaultSchemeFragmentFactory

class NewTaskIntentInterceptor: QMUIDefaultSchemeFragmentFactory() {
    override fun addNewTaskFlags(intent: Intent): Intent {
        return intent.apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
}
