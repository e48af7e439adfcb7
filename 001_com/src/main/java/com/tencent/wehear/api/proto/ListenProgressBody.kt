/*
 * Request body holding a list of ListenProgressItem entries under albumIds.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ListenProgressBody(
    public var albumIds: List<ListenProgressItem>,
)
