/*
 * Packages the dialog's composable body: invoking it renders the permission request UI and passes
 * the user's answer to a handler that opens settings, logs the choice and dismisses the given
 * dialog.
 */
package com.tencent.wehear.business.common

import android.content.Context
import androidx.compose.runtime.Composable
import com.tencent.weread.ds.hear.track.album.AlbumTO

internal class PushPermissionRequestContent(
    private val context: Context,
    private val title: String,
    private val album: AlbumTO?,
    private val description: String,
    private val dialog: PushPermissionRequestDialog
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        PushPermissionRequestDialog.PushPermissionRequest(
            context,
            title,
            album,
            OnPermissionResultHandler(context, description, dialog)
        )
    }
}
