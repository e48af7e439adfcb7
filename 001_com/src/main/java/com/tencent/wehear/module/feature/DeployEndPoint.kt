/*
 * A Feature subtype that requires url(), implemented by DeployBeta and DeployOfficial.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature

interface DeployEndPoint: Feature {

    fun url(): String
}
