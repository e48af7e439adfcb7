/*
 * A Feature subtype that requires schema(), implemented by HttpsOn and HttpsOff.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface Https : Feature {

    fun schema(): String
}
