/*
 * A DeployEndPoint that returns a staging deploy host, labelled as the test environment.
 */
package com.tencent.wehear.module.feature

class DeployBeta : DeployEndPoint {
    override fun toString() = "测试环境"

    override fun url() = "staging.deploy.example"
}
