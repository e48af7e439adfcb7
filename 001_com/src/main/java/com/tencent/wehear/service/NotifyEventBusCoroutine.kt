/*
 * Posts a SelectableItem for the book id on the event bus, skipping null ids.
 */
package com.tencent.wehear.service

import app.bus.EventBus
import app.di2.SelectableItem

suspend fun notifyEventBus(bookId: String?) {
    if (null == bookId) {
        return
    }
    EventBus.post(SelectableItem(bookId))
}
