/*
 * Zips an owner's recorded room audio on the IO dispatcher, since this does file work and may
 * delay. It then shares the zip path, or shows a toast and returns when no audio is found.
 */
package app.voip.roomscope

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.bonus.BonusHelper
import app.recorder.ToastUtil

suspend fun shareRoomAudioZip(
    context: Context,
    ownerName: String
) {
    val zipFilePath = withContext(Dispatchers.IO) {
        RecordHelper.generateRoomAudioZip(context, ownerName)
    }
    if (zipFilePath == null) {
        ToastUtil.show("未找到音频文件")
        return
    }
    BonusHelper.shareZipFile(context, zipFilePath)
}
