/*
 * Adds Int fields succ and tennErr, both defaulting to 0, to the inherited synckey.
 */
package com.tencent.wehear.core.api.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TeensModeUpdateResult : SynckeyResult() {
    var succ: Int = 0

    var tennErr: Int = 0
}
