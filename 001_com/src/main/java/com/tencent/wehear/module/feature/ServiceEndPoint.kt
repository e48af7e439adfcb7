/*
 * A Feature subtype that requires url(), implemented by Beta and Official.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface ServiceEndPoint : Feature {

    fun url(): String
}
