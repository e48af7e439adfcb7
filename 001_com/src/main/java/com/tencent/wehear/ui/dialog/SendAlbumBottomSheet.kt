/*
 * Send-to-user sheet that fills the views from BaseSendBottomSheet with the album's cover, name
 * and formatted author.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import app.pagepanel.SchemeStackViewModel
import com.bumptech.glide.Glide
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.user.UserTO
import format.formatAuthor

/**
 * 向指定用户发送专辑时弹出的弹窗
 */
class SendAlbumBottomSheet(
    contextParam: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    targetUser: UserTO,
    album: AlbumTO,
) : BaseSendBottomSheet(contextParam, schemeFrameViewModel, targetUser) {

    init {
        // Glide.with(rootView) ties the load to the lifecycle of the fragment or activity that
        // holds rootView.
        albumAvatarView.load(Glide.with(rootView), album)
        albumTitleView.text = album.name
        albumAuthorView.text = album.formatAuthor()
    }
}
