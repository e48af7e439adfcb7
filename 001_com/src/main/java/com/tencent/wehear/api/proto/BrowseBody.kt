/*
 * Request body carrying a required, non-null list of TrackBrowseItem entries.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class BrowseBody(
    public val items: List<TrackBrowseItem>,
)
