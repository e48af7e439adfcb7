/*
 * Bus event holding the screen's on/off state, marked sticky.
 */
package app.screen

import app.bus.EventSubscriber

@EventSubscriber(sticky = true)
class ScreenStateEvent(val screenOn: Boolean)
