/*
 * A PayEnvProvider that returns SandboxMode.Normal, with a Chinese production-payment label.
 */
package com.tencent.wehear.module.feature

import app.central.SandboxMode

class PayOfficial : PayEnvProvider {


    override fun toString(): String {
        return "正式支付环境"
    }

    override fun payEnv() = SandboxMode.Normal
}
