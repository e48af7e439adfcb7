/*
 * Holds a track and its user list; track is a plain JVM field.
 */
package app.album.track

import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.user.UserTO

class TrackWithUsers(@JvmField val track: TrackVO,to:UserTO?,val users: List<UserTO>){}
