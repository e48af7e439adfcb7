/*
 * Response model of a bundle config, holding a list of items and a success code. It is converted
 * to and from JSON through the Moshi instance held by Koin.
 */
package com.tencent.wehear.reactnative.bundles

import app.observer.KoinHolder.koinApplication
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
class RNConfigBundleInfo {


    var result: List<RNConfigBundleInfoItem> = listOf()

    var succ: Int = 0

    override fun toString(): String {
        return koinApplication.koin.get<Moshi>().adapter(RNConfigBundleInfo::class.java).toJson(this)
    }

    companion object {
        /**
         * Null or empty input returns null without any parsing.
         */
        fun of(json: String?): RNConfigBundleInfo? {
            return json?.takeIf { it.isNotEmpty() }?.let {
                koinApplication.koin.get<Moshi>().adapter(RNConfigBundleInfo::class.java).fromJson(it)
            }
        }
    }
}
