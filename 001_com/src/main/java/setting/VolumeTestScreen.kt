package setting

import android.media.AudioManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.setting.VolumeInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * The volume test page: the ringer mode and the music stream's volume, with buttons that change
 * the volume by one step through changeVolume (set directly) and adjustVolume (through the system
 * adjustment). true means up, false down.
 */
@Composable
fun VolumeTestScreen(
    volumeInfoFlow: StateFlow<VolumeInfo?>,
    changeVolume: ((add: Boolean) -> Unit)?,
    adjustVolume: ((add: Boolean) -> Unit)?
) {
    val info by volumeInfoFlow.collectAsState()
    Column(
        Modifier.fillMaxSize().padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val current = info
        if (current == null) {
            Text("读取音量中…", fontSize = 16.sp)
        } else {
            val mode = when (current.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> "静音"
                AudioManager.RINGER_MODE_VIBRATE -> "振动"
                AudioManager.RINGER_MODE_NORMAL -> "响铃"
                else -> "未知(${current.ringerMode})"
            }
            Text("铃声模式：$mode", fontSize = 16.sp)
            Text("媒体音量：${current.currentVolume} / ${current.maxVolume}", fontSize = 16.sp)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onClick = { changeVolume?.invoke(false) }) { Text("音量 -") }
            Button(onClick = { changeVolume?.invoke(true) }) { Text("音量 +") }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onClick = { adjustVolume?.invoke(false) }) { Text("系统调节 -") }
            Button(onClick = { adjustVolume?.invoke(true) }) { Text("系统调节 +") }
        }
    }
}
