/*
 * Sends a tracked event by its id, with its parameters as one string.
 */
package app.central

import org.koin.core.component.KoinComponent

interface EventTracker : KoinComponent {
    fun trackEvent(eventId: String, params: String)
}
