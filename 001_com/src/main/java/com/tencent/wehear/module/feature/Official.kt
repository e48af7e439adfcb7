/*
 * A ServiceEndPoint that returns the production service host, with a Chinese production label.
 */
package com.tencent.wehear.module.feature

class Official : ServiceEndPoint {
    override fun toString(): String {
        return "正式环境"
    }

    override fun url() = "service.example"
}
