package com.tencent.wehear.arch

import com.tencent.wehear.core.central.SyvoDexExchangeItem

/** Posted on the event bus when a welfare exchange item is clicked. */
class ExchangeEvent(val item: SyvoDexExchangeItem)
