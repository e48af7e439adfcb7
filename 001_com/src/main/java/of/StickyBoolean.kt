/*
 * Sticky bus event holding one Boolean, false unless passed in.
 */
package of

import app.bus.EventSubscriber

/**
 * 粘性事件, 携带一个布尔值
 * */
@EventSubscriber(sticky = true)
class StickyBoolean() {
    var value: Boolean = false

    constructor(value: Boolean) : this() {
        this.value = value
    }
}
