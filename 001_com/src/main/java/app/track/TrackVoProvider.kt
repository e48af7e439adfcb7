/*
 * Implemented by types that can present themselves as a TrackVO.
 */
package app.track

import com.tencent.weread.ds.hear.track.TrackVO

interface TrackVoProvider {

    val trackVo: TrackVO
}
