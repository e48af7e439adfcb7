/*
 * An Https implementation whose schema() returns the plain "http" scheme.
 */
package com.tencent.wehear.module.feature

class HttpsOff : Https {
    override fun schema(): String {
        return "http"
    }
}
