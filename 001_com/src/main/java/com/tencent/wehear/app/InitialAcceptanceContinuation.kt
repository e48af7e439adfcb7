/*
 * Asks OaidHelper to prepare; a single call that returns no result.
 */
package com.tencent.wehear.app

import app.ad.OaidHelper

internal fun prepareOaidOnAcceptance() {
    OaidHelper.prepare()
}
