/*
 * Fetches the share card for "send" and shares it in one of three ways. A card with a non-blank
 * icon first loads the icon thumbnail through Glide, and ExperienceCardTarget then completes the
 * share. A card without an icon is shared with a null bitmap, and no card shows an error toast.
 */
package app.member

import android.content.Context
import com.bumptech.glide.Glide
import app.recorder.ToastUtil.showToast
import org.koin.core.scope.Scope
import app.central.MemberRepository
import app.webview.WebHelper

internal suspend fun Scope.sendExperienceCardSuspend(
    context: Context
) {
    val shareExperienceCard = get<MemberRepository>().fetchShareCard("send")
    if (shareExperienceCard != null) {
        val icon = shareExperienceCard.icon
        if (icon != null && !icon.isBlank()) {
            Glide.with(context)
                .asBitmap()
                .load(WebHelper.toThumb9Url(shareExperienceCard.icon!!))
                .into(ExperienceCardTarget(context, shareExperienceCard))
        } else {
            sendExperienceCard(
                context,
                shareExperienceCard,
                null
            )
        }
    } else {
        showToast("似乎出了点问题...请稍后再试")
    }
}
