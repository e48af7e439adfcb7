package com.tencent.wehear.kit.scheme

import app.scheme.SchemeUrls
import link.ParamsBuilder

/**
 * Scheme links of the player pages, built by [SchemeUrls]. On the builder, g, e, f and h put a
 * String, Int, Long and Boolean param.
 */
object SchemeBuilder {
    /** With encode set, param values are URL-encoded. */
    fun of(action: String, encode: Boolean): ParamsBuilder = SchemeUrls.create(action, encode)
}

fun ParamsBuilder.g(name: String, value: String?): ParamsBuilder = put(name, value)

fun ParamsBuilder.e(name: String, value: Int): ParamsBuilder = put(name, value)

fun ParamsBuilder.f(name: String, value: Long): ParamsBuilder = put(name, value)

/** A flag is "1" when set and "0" when not, as the pages read it. */
fun ParamsBuilder.h(name: String, value: Boolean): ParamsBuilder = put(name, if (value) "1" else "0")
