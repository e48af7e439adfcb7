/*
 * Holds a share window's type, title and subtitle, all optional strings.
 */
package com.tencent.wehear.core.central

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ShareInfo {
    var windowType: String? = null

    var title: String? = null

    var subTitle: String? = null
}
