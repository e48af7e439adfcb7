/*
 * Builds a clickable Compose toast row and decides whether to show the push-notification
 * permission dialog. showPushPermissionRequestDialog returns early when notifications are already
 * enabled. Otherwise it loads, from JSON under the PushPermissionRequestRecord key in the default
 * preferences, a list of past showing timestamps for each request type. If the throttle allows it,
 * a main-dispatcher coroutine loads album info on IO and shows a PushPermissionRequestDialog
 * hosting a ComposeView, and the current time is appended to the record at once. The record is
 * then written back whether or not a dialog was scheduled.
 */
package moshi.internal

import android.content.Context
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.bonus.BonusHelper
import app.central.AppLoggers
import app.central.PrefsProvider
import com.tencent.wehear.R
import com.tencent.wehear.business.common.PushPermissionRequestContent
import com.tencent.wehear.business.common.PushPermissionRequestDialog
import com.tencent.wehear.business.common.PushPermissionRequestRecord
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import org.koin.core.context.GlobalContext
import of.AppScope

/**
 * Lays out, left to right, a 22dp gap, an optional icon, the title filling the leftover width,
 * then the action text with an arrow. Tapping anywhere on the row calls onClick if it is non-null.
 */
@Composable
fun ShowComposeToast(
    context: Context,
    iconRes: Int,
    title: String,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    actionName: String,
    onClick: (() -> Unit)?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .defaultMinSize(minHeight = 48.dp)
            .padding(vertical = 14.dp)
            .clickable {
                onClick?.invoke()
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(22.dp))
        // The icon and its 8dp gap appear only for a non-blank title. If the drawable cannot be
        // loaded, the image is skipped but the gap stays.
        if (title.isNotBlank()) {
            ContextCompat.getDrawable(context, iconRes)?.let {
                Image(
                    bitmap = it.toBitmap().asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.CenterVertically),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillHeight
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
        }

        // weight(1f) gives the title all width left after the fixed spacers and the action group,
        // which pushes the action to the right edge; horizontalArrangement places the title inside
        // that space.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f),
            horizontalArrangement = horizontalArrangement,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title,
                modifier = Modifier.wrapContentWidth(),
                color = Color.Unspecified,
                fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                textAlign = TextAlign.Start,
                lineHeight = with(LocalDensity.current) { 20.dp.toSp() }
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        Row(
            modifier = Modifier
                .wrapContentWidth(),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = actionName,
                modifier = Modifier.wrapContentWidth(),
                color = Color(context.getColor(R.color.wh_skin_support_color_12)),
                fontSize = with(LocalDensity.current) { 14.dp.toSp() },
                textAlign = TextAlign.Start,
                lineHeight = with(LocalDensity.current) { 20.dp.toSp() }
            )
            Image(
                painter = painterResource(R.drawable.ic_icon_title_arrow),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
                contentScale = ContentScale.FillHeight,
                colorFilter = ColorFilter.tint(
                    if (actionName.isBlank()) Color.Unspecified else Color(
                        context.getColor(R.color.wh_skin_support_color_12)
                    )
                )
            )
        }
        Spacer(modifier = Modifier.width(20.dp))
    }
}

/**
 * Returns true once the dialog is scheduled, before it is actually shown. Returns false when
 * notifications are enabled, the throttle rejects the request, or the first block throws. A failed
 * preference write does not change the result.
 */
fun showPushPermissionRequestDialog(context: Context, requestType: String, albumId: String? = null): Boolean {
    val logger = AppLoggers.defaultLogger
    var result = true
    // These are declared outside the try so the second block can persist the record; they are
    // always assigned there, because every failure path in the first block returns.
    var koin: PrefsProvider
    var prefDefaultContent: PushPermissionRequestRecord
    try {
        val pushStatus = NotificationManagerCompat.from(context).areNotificationsEnabled()
        logger.info(TAG, "showPushPermissionRequestDialog called, requestType=$requestType, has notification permission:$pushStatus")
        // With permission already granted, nothing is recorded or written back.
        if (pushStatus) {
            return false
        }
        val currentTime = System.currentTimeMillis()

        koin = GlobalContext.get().get()
        val defaultPrefs = koin.getDefaultPrefs()
        val cacheStr = defaultPrefs.getString("PushPermissionRequestRecord", "")

        // A missing or empty stored string starts a fresh record. Malformed JSON throws, which
        // reaches the catch and returns false.
        prefDefaultContent = if (cacheStr.isNullOrEmpty()) {
            PushPermissionRequestRecord()
        } else {
            Json.decodeFromString(PushPermissionRequestRecord.serializer(), cacheStr)
        }

        val requestTypeDetail = prefDefaultContent.showRequestRecord[requestType]
        logger.info(TAG, "showPushPermissionRequestDialog data is ready, $requestType has showed ${requestTypeDetail?.size ?: 0} times.")
        val requestRecord = prefDefaultContent.showRequestRecord[requestType] ?: emptyList()

        // When the bonus feature is on, the spacing unit shrinks from days to minutes, for example
        // 3 minutes instead of 3 days.
        val unit = if (BonusHelper.isBonusFeatureOn()) {
            TimeUnit.MINUTES
        } else {
            TimeUnit.DAYS
        }
        // Shown at most 3 times per request type, with at least 3 units between two showings
        if ((requestRecord.size >= 3) || !(requestRecord.isNullOrEmpty() || (((currentTime - requestRecord.last()) >= unit.toMillis(3))))) {
            result = false
        } else {
            // For non-subscribe types, the IO load waits one second before returning null. Dialog
            // construction stays on the main dispatcher.
            AppScope.appScope.launch(Dispatchers.Main) {
                logger.info(TAG, "showPushPermissionRequestDialog toast.")
                val attachAlbumTO = withContext(Dispatchers.IO) {
                    loadAlbumTO(requestType, albumId)
                }
                // Unknown request types map to the "play" scene.
                val scene = when (requestType) {
                    "share" -> "share"
                    "comment" -> "comment"
                    "subscribe" -> "subscribe"
                    else -> "play"
                }
                val dialog = PushPermissionRequestDialog(context, scene)
                val composeView = ComposeView(context)
                composeView.id = View.generateViewId()
                composeView.setContent {
                    PushPermissionRequestContent(context, requestType, attachAlbumTO, scene, dialog)
                }
                dialog.setContentView(composeView)
                dialog.show()
            }

            // The timestamp is counted when the dialog is scheduled, even if the coroutine later
            // fails. The stored list is replaced with a new copy.
            val mutableList = mutableListOf<Long>()
            mutableList.addAll(requestRecord)
            mutableList.add(currentTime)
            prefDefaultContent.showRequestRecord[requestType] = mutableList.toList()
        }
    } catch (t: Throwable) {
        logger.error(TAG, "oops, something is wrong when try makeToastNotification, e:${t.stackTraceToString()}")
        return false
    }

    // Runs for both accepted and rejected requests; a rejected one rewrites the unchanged record.
    // apply() saves asynchronously.
    try {
        koin.editSharedDefault().putString(
            "PushPermissionRequestRecord",
            Json.encodeToString(PushPermissionRequestRecord.serializer(), prefDefaultContent)
        ).apply()
    } catch (t: Throwable) {
        logger.error(
            TAG,
            "oops, something is wrong when try makeToastNotification, e:${t.stackTraceToString()}"
        )
    }
    return result
}

/**
 * Used as the tag for every log line in this file.
 */
private const val TAG = "ComposeBusinessToastUis"
