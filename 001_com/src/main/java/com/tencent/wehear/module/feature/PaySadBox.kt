/*
 * A PayEnvProvider that returns SandboxMode.SandBox, with a Chinese sandbox-payment label.
 */
package com.tencent.wehear.module.feature

import app.central.SandboxMode

class PaySadBox : PayEnvProvider {

    override fun toString(): String {
        return "沙箱支付环境"
    }

    override fun payEnv() = SandboxMode.SandBox
}
