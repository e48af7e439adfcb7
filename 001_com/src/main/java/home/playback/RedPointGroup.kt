/*
 * Groups four RedPoint values in fixed ranks and has no behavior.
 */
package home.playback

import com.tencent.wehear.service.RedPoint

class RedPointGroup(
    val primaryDot: RedPoint,
    val secondaryDot: RedPoint,
    val tertiaryDot: RedPoint,
    val quaternaryDot: RedPoint
)
