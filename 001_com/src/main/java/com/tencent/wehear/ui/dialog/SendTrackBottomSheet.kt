/*
 * Send-to-user sheet for one track, showing the album cover, the track title as the main text and
 * the album name in the author slot.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel
import com.bumptech.glide.Glide
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.user.UserTO

class SendTrackBottomSheet(
    contextParam: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    targetUser: UserTO,
    album: AlbumTO,
    track: TrackTO
) : BaseSendBottomSheet(contextParam, schemeFrameViewModel, targetUser) {

    init {
        albumAvatarView.load(Glide.with(rootView), album)
        albumTitleView.text = track.title
        // 分2行展示音频标题
        albumTitleView.isSingleLine = false
        albumTitleView.maxLines = 2
        albumAuthorView.text = album.name
    }

}
