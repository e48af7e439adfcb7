/*
 * One row's album and its checked state, which defaults to true.
 */
package subscribe.list

import com.tencent.weread.ds.hear.track.album.AlbumVO

class SubscribeItem(val albumPOJO: AlbumVO, var checked: Boolean = true)
