package app.tts

/**
 * 离线语音模型对应的model文件
 *
 */

data class ModelFile(
    val dirPath: String,//文件存放的目录
    val filename: String,//文件名称
    var fileLength: Long //文件大小
)
