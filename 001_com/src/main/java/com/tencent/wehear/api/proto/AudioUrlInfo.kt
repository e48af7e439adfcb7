/*
 * Audio URL entry: gain, type, url and a content millisecond range whose ends default to -1.
 */
package com.tencent.wehear.api.proto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class AudioUrlInfo {
    public var audioGain: Float = 0.0f

    public var type: Int = 0

    public var url: String = ""

    public var contentMsStart: Long = -1L

    public var contentMsEnd: Long = -1L
}
