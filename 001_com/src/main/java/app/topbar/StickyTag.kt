/*
 * Holds a label, a sticky flag and a mutable selected flag.
 */
package app.topbar

import app.bus.EventSubscriber

@EventSubscriber(sticky = true)
class StickyTag constructor(
    @JvmField val label: String,
    @JvmField val sticky: Boolean,
    @JvmField var selected: Boolean = false
)
