/*
 * A FEConfigEndPoint that returns the staging frontend host, labelled as the test environment.
 */
package com.tencent.wehear.module.feature

class FEConfigBeta : FEConfigEndPoint {
    override fun toString() = "测试环境"

    override fun url() = "staging.frontend.example"
}
