/*
 * Glide target that finishes an experience-card share when the icon load ends. It passes the
 * loaded bitmap on success and null on failure, so the share goes out either way.
 */
package app.member

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.wehear.core.central.ShareExperienceCardInfo

internal class ExperienceCardTarget(
    private val context: Context,
    private val info: ShareExperienceCardInfo
) : CustomTarget<Bitmap>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        sendExperienceCard(context, info, null)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        sendExperienceCard(context, info, resource)
    }

    /**
     * No view shows the bitmap, so clearing needs no action.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
