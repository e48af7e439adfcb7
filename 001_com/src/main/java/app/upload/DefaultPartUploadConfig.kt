/*
 * Empty multipart upload config: blank ids and path, no eTags and not completed.
 */
package app.upload

import com.tencent.weread.ds.cos.CosPartUploadConfig

/**
 * <pre>
 * 空的分片上传配置
 * <pre>
 */
object DefaultPartUploadConfig {
    val defaultConfig = CosPartUploadConfig(
        uploadId = "",
        bucket = "",
        cosPath = "",
        eTags = listOf(),
        completed = false
    )
}
