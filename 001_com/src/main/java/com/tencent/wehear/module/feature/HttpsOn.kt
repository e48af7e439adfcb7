/*
 * An Https implementation whose schema() returns the "https" scheme.
 */
package com.tencent.wehear.module.feature

class HttpsOn : Https {
    override fun schema(): String {
        return "https"
    }
}
