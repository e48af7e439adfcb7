/*
 * Holds one shared settings state from StateFactory, starting as an empty string map.
 */
package app.settings

import random.source.StateFactory

object SettingsHolder {
    val settingsFlow = StateFactory.create(emptyMap<String, String>())
}
