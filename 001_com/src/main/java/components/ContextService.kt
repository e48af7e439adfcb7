package components

import android.content.Context

/**
 * Holds the Application context for code that must not keep an activity alive.
 */
class ContextService(val context: Context)
