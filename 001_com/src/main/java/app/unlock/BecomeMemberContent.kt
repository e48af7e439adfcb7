package app.unlock

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.central.SchemeMatcher
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.api.proto.WelfareGuideAfterPlayLimitNet
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.ui.dialog.BecomeMemberDialog
import com.tencent.wehear.ui.dialog.ComposeBottomSheet
import kotlin.jvm.internal.Ref

/** The content of the member popup, drawn by WelfareGuideSheetAction. */
fun BecomeMemberContent(
    context: Context,
    type: Int,
    firstFreeItem: SyvoDexExchangeItem?,
    welfareGuide: WelfareGuideAfterPlayLimitNet?,
    memberInfo: MemberInfo?,
    secondsNeed: Long,
    typeStr: String,
    dialogRef: Ref.ObjectRef<BecomeMemberDialog?>,
    lifecycleOwner: LifecycleOwner,
    schemeMatcher: SchemeMatcher,
    schemeStackViewModel: SchemeStackViewModel,
    albumId: String,
    trackId: String,
    onExchange: ((SyvoDexExchangeItem) -> Unit)?,
    playlistType: String,
    playlistId: String
): @Composable ComposeBottomSheet.() -> Unit {
    val action = WelfareGuideSheetAction(
        context, type, firstFreeItem, welfareGuide, memberInfo, secondsNeed, typeStr, dialogRef,
        lifecycleOwner.lifecycleScope, schemeMatcher, schemeStackViewModel, albumId, trackId, onExchange,
        playlistType, playlistId
    )
    return { action(this) }
}
