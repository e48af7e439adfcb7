/*
 * JSON model of one bundle entry.
 */
package com.tencent.wehear.reactnative.bundles

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RNConfigBundleInfoItem {

    @Json(name = "BundleVersion")
    var bundleVersion: Int = 0

    @Json(name = "ForcedPatchVersion")
    var forcedPatchVersion: Int = 0

    @Json(name = "Key")
    var key: String = ""

    @Json(name = "BundleURL")
    var bundleURL: String = ""

    @Json(name = "MD5")
    var md5: String = ""

    @Json(name = "Rollback")
    var rollback: List<Int> = listOf()

    /**
     * An item is valid only with a non-empty key, URL and MD5; the version fields are not checked.
     */
    fun isValid(): Boolean {
        return key.isNotEmpty() && bundleURL.isNotEmpty() && md5.isNotEmpty()
    }

    override fun toString(): String {
        return "(key:$key,version:$bundleVersion)"
    }

    fun zipFileName(): String {
        // md5 must have at least 8 characters, or substring throws. For example, key a, version 3
        // and md5 0123456789 give a_3_01234567.
        return "${key}_${bundleVersion}_${md5.substring(0, 8)}"
    }
}
