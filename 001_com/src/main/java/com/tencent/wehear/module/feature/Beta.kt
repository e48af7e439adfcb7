/*
 * Production-side counterpart to Official: a ServiceEndPoint with a staging host and a Chinese
 * test-environment label.
 */
package com.tencent.wehear.module.feature

class Beta : ServiceEndPoint {
    override fun toString() = "测试环境"

    override fun url() = "staging.service.example"
}
