/*
 * Holds a room's optional track owner sketch, its speaker users and track tag state.
 */
package app.recorder

import app.hear.store.TrackSketch
import app.track.TrackTagState
import com.tencent.weread.ds.hear.user.UserTO

class RoomSpeakerInfo(
    val owner: TrackSketch?,
    val speakerList: List<UserTO>,
    val tagList: TrackTagState,
)
