/*
 * Wraps UnlockTrackSheet as the composable content that a ComposeBottomSheet takes, capturing the
 * context, album id, unlock response and view model.
 */
package app.unlock

import android.content.Context
import androidx.compose.runtime.Composable
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.api.proto.UnlockTrackResponse
import com.tencent.wehear.ui.dialog.ComposeBottomSheet

/**
 * The dialog argument is never used; UnlockTrackSheet gets only the captured values.
 */
internal fun UnlockTrackContent(
    context: Context,
    albumId: String,
    response: UnlockTrackResponse,
    viewModel: SchemeStackViewModel
): @Composable (ComposeBottomSheet) -> Unit = { dialog ->
    UnlockTrackSheet(context, albumId, response, viewModel)
}
