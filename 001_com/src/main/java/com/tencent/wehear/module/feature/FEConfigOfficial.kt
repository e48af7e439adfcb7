/*
 * A FEConfigEndPoint that returns the production frontend host, with a production label.
 */
package com.tencent.wehear.module.feature

class FEConfigOfficial : FEConfigEndPoint {
    override fun toString(): String {
        return "正式环境"
    }

    override fun url() = "frontend.example"
}
