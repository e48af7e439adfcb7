/*
 * A DeployEndPoint that returns the production deploy host, with a Chinese production label.
 */
package com.tencent.wehear.module.feature

class DeployOfficial : DeployEndPoint {
    override fun toString(): String {
        return "正式环境"
    }

    override fun url() = "deploy.example"
}
