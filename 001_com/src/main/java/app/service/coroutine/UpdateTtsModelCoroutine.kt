package app.service.coroutine

import com.tencent.wehear.module.tts.KVTTSModel
import com.tencent.wehear.service.MineService

/**
 * @param modelName 模型名称
 * @see [com.tencent.wehear.module.tts.KVTTSModel.model]
 */
suspend fun MineService.updateTtsModelCoroutine(modelName: String): Any? {
    // Set before saving, so the flow keeps the new name even if save throws.
    ttsModelFlow.value = modelName
    return kvService.save(KVTTSModel().apply {
        model = modelName
    })
}
