/*
 * Prepares an unlock share. loadGiftId first works on the title state. Glide then loads a
 * thumbnail of the cover album's cover as a bitmap into ShareBitmapTarget. On success or failure,
 * the target calls doShareUnlock with the title state's value at that moment and passes the bitmap
 * or null.
 */
package app.unlock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.webview.WebHelper

suspend fun loadShareBitmap(
    context: Context,
    titleState: MutableState<String>,
    giftId: Long?,
    album: AlbumVO,
    coverAlbum: AlbumVO,
    saveEnabled: Boolean,
) {
    // This call runs before the image request is made.
    loadGiftId(titleState, giftId, album);
    Glide.with(context).asBitmap().load(WebHelper.toThumb9Url(coverAlbum.cover)).into<ShareBitmapTarget>(ShareBitmapTarget(context, coverAlbum, giftId, titleState, saveEnabled));
}

class ShareBitmapTarget(
    val context: Context,
    val album: AlbumVO,
    val giftId: Long?,
    val titleState: MutableState<String>,
    val saveEnabled: Boolean,
) : CustomTarget<Bitmap>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // A failed load still goes on to share, passing null instead of an image.
        doShareUnlock(context, album, giftId, titleState.value, saveEnabled, null);
    }

    override fun onResourceReady(p1: Bitmap, p2: Transition<in Bitmap>?) {
        doShareUnlock(context, album, giftId, titleState.value, saveEnabled, p1);
    }

    /**
     * The target keeps no bitmap field of its own to release here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
