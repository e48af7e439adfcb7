/*
 * A Feature subtype that requires payEnv(), which returns a SandboxMode.
 */
package com.tencent.wehear.module.feature

import app.central.SandboxMode
import com.tencent.weread.component.feature.Feature

interface PayEnvProvider: Feature {

    fun payEnv(): SandboxMode
}
