/*
 * Uploads files to COS using temporary credentials fetched for a file type, either as one file, as
 * all parts of a SketchSource at once, or one part at a time across calls. For part uploads, the
 * state travels in TrackSketchCosConfig, where the eTags count is the number of parts already
 * uploaded. uploadPartFile returns an UploadPartState that the caller passes back in for the next
 * index, and uploadLastPartFile resumes from such a config to finish the upload. Whole-file paths
 * and uploadLastPartFile release their CosUploadService in finally, while uploadPartFile hands a
 * live service back to the caller.
 */
package com.tencent.weread.ds.hear.upload

import app.getCurrentSession
import app.getLogger2
import com.tencent.weread.ds.cos.CosPartUploadConfig
import com.tencent.weread.ds.cos.CosSessionCredentials
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import app.upload.CosUploadService
import app.upload.UploadProgressListener
import app.datasource.checkCanceled
import app.filetype.FileTypeItemBase
import app.filetype.getCosCredential
import kotlinx.coroutines.withContext
import app.datasource2.SketchSource

/**
 * <b>Description</b>：实现了文件、分片文件上传的业务包装、本身不包含任何状态
 * <p>
 */
object UploadService {

    private const val TAG = "UploadService"

    /**
     * Keeps the credential response that was used when initPartUpload failed, so the caller can
     * inspect it alongside the cause.
     */
    class InitPartUploadException(val resp: GetCosCredentialResp, cause: Throwable): IllegalStateException(cause)

    class CosPath(val url: String, val objectName: String) {
        override fun toString(): String {
            return "CosPath(url='$url', objectName='$objectName')"
        }
    }

    /**
     * Pairs the part-upload config with the initialised service, so the next uploadPartFile call
     * can reuse the same session instead of re-initialising.
     */
    class UploadPartState(
        val config: TrackSketchCosConfig,
        val service: CosUploadService
    )
    /**
     * ======================================= 文件上传
     */

    suspend fun uploadFile(filePath: String, type: FileTypeItemBase, listener: UploadProgressListener?): CosPath {
        /**
         * Credentials are fetched on the current session's dispatcher before any service is
         * created.
         */
        val credential = withContext(getCurrentSession().dispatcher()) { getCosCredential(type) }
        getLogger2().e(TAG, "uploadFile: get credential over, object=${credential.objectName}")
        val uploadService = CosUploadService(listener)
        /**
         * The finally releases the service whether the upload returns or throws.
         */
        try {
            with(credential) {
                uploadService.init(
                    region, CosSessionCredentials(
                        response.credentials.tmpSecretId, response.credentials.tmpSecretKey,
                        response.credentials.token, serverTime, response.expiredTime
                    )
                )
            }
            val resultPath = uploadService.uploadFile(credential.bucket, credential.objectName, filePath)
            getLogger2().e(TAG, "uploadFile: upload ok, object=${credential.objectName} path=$resultPath")
            // buildCosPath may replace resultPath with a URL built from picHost.
            return buildCosPath(credential, resultPath)
        } finally {
            uploadService.release()
        }
    }
    /**
     * ======================================= 分片文件上传
     */

    internal suspend fun uploadPartFile(
        reqSender: SketchSource, type: FileTypeItemBase, index: Int, inputConfig: TrackSketchCosConfig?,
        inputUploadService: CosUploadService?, credential: GetCosCredentialResp?, listener: UploadProgressListener?
    ): UploadPartState {
        getLogger2().d(TAG, "uploadPartFile: index=$index")
        // There are three ways to get state. With no config, a credential (given or fetched)
        // starts a new part upload with a null upload id. With a config but no service, the stored
        // upload is resumed through createCosServiceByConfig. With both, they are reused
        // unchanged.
        val partUploadConfig = if (inputConfig == null) {
            val credential = credential ?: withContext(getCurrentSession().dispatcher()) { getCosCredential(type) }
            val service = CosUploadService(listener)
            val cosSession = CosSessionCredentials(
                credential.response.credentials.tmpSecretId,
                credential.response.credentials.tmpSecretKey, credential.response.credentials.token,
                credential.serverTime, credential.response.expiredTime
            )
            service.init(credential.region, cosSession)
            try {
                service.initPartUpload(credential.bucket, credential.objectName, type.label, null)
            } catch (e: Throwable) {
                // A service created here is released before wrapping the failure, because the
                // caller never receives it.
                service.release()
                throw InitPartUploadException(credential, e)
            }.also {
                getLogger2().e(TAG, "uploadPartFile: init upload ok, config=$it")
            }.let {
                UploadPartState(
                    TrackSketchCosConfig(
                        credential.region,
                        cosSession, it, type.label
                    ), service
                )
            }
        } else {
            val service = inputUploadService
            if (service == null) {
                createCosServiceByConfig(inputConfig, listener).let {
                    UploadPartState(
                        TrackSketchCosConfig(
                            inputConfig.region,
                            inputConfig.credentials, it.second, type.label
                        ), it.first
                    )
                }
            } else {
                UploadPartState(inputConfig, service)
            }
        }
        // The eTags size is the index of the next part to upload. For example, 3 eTags means paths
        // 0 to 2 are done and path 3 is next.
        val next = partUploadConfig.config.uploadConfig.eTags.size
        val alreadyUpported = isAlreadyUpload(partUploadConfig.config, index)
        // A part already covered by eTags returns the state unchanged, so repeated calls for the
        // same index do no work.
        if (alreadyUpported) {
            getLogger2().d(TAG, "uploadPartFile: already uploaded, ignored, now=$index last=$next")
            return partUploadConfig
        }
        // The path uploaded is the one at next, not at index. With index=5 and 3 eTags, this call
        // uploads path 3 only, so parts stay in order and later calls catch up.
        val needUploadPath = reqSender.getPath(next)
        getLogger2().e(
            TAG, "uploadPartFile: try to upload part $next, now=$index, " +
                    "path=$needUploadPath, conf=$inputConfig"
        )
        val resultPartConfig = try {
            partUploadConfig.service.uploadPart(
                partUploadConfig.config.uploadConfig,
                needUploadPath, false
            )
        } catch (e: Throwable) {
            // Only a service created in this call is released; a caller-supplied service stays
            // owned by the caller.
            if (partUploadConfig.service !== inputUploadService) {
                partUploadConfig.service.release()
            }
            throw e
        }
        getLogger2().e(TAG, "uploadPartFile: upload ok $resultPartConfig")
        // On success the service is not released. It is returned inside the state, and the caller
        // becomes responsible for it.
        return UploadPartState(TrackSketchCosConfig(
                partUploadConfig.config.region,
                partUploadConfig.config.credentials, resultPartConfig, type.label
            ), partUploadConfig.service
        )
    }

    suspend fun uploadAllPartFile(reqSender: SketchSource, type: FileTypeItemBase, listener: UploadProgressListener?): CosPath {
        val credential = withContext(getCurrentSession().dispatcher()) { getCosCredential(type) }
        val uploadService = CosUploadService(listener)
        try {
            uploadService.init(credential.region, CosSessionCredentials(
                credential.response.credentials.tmpSecretId, credential.response.credentials.tmpSecretKey,
                credential.response.credentials.token, credential.serverTime, credential.response.expiredTime
            ))
            // Paths are collected in order 0 to size-1, so part order follows SketchSource
            // indices.
            val list = ArrayList<String>(reqSender.size())
            repeat(reqSender.size()) {
                list.add(reqSender.getPath(it))
            }
            getLogger2().e(TAG, "uploadAllPartFile: start to report, bucket=${credential.bucket}, " +
                "obj=${credential.objectName}, paths=${list.joinToString()}")
            val resultPath = uploadService.uploadPaths(credential.bucket, credential.objectName, list)
            getLogger2().e(
                TAG, "uploadAllPartFile: upload ok, object=${credential.objectName} " +
                    "path=$resultPath"
            )
            return buildCosPath(credential, resultPath)
        } finally {
            uploadService.release()
        }
    }

    suspend fun uploadLastPartFile(
        reqSender: SketchSource, config: TrackSketchCosConfig,
        index: Int, listener: UploadProgressListener?
    ): CosPartUploadConfig {
        // This stays null until creation succeeds, so the finally releases only a service that
        // exists.
        var cosService: CosUploadService? = null
        try {
            val init = createCosServiceByConfig(config, listener)
            cosService = init.first
            val uploadConfig = init.second
            // index serves as the attempt limit here. With index=3, the third failure is rethrown,
            // and with index of 1 or less the first failure is rethrown.
            var tryTimes = 0
            while (true) {
                // every attempt starts again from the config returned by the part upload init
                @Suppress("NAME_SHADOWING")
                var config = uploadConfig
                try {
                    // If every path already has an eTag, only the final step runs: uploadPart is
                    // called with a null path and the last flag true.
                    if (reqSender.size() <= config.eTags.size) {
                        return cosService.uploadPart(config, null, true)
                    }
                    val last = reqSender.size() - 1
                    // The remaining parts run from eTags.size to the last index, each call feeding
                    // the next. For example, with size 5 and 3 eTags, paths 3 and 4 are uploaded,
                    // and only 4 is flagged last.
                    for (i in config.eTags.size..last) {
                        config = cosService.uploadPart(config, reqSender.getPath(i), i == last)
                    }
                    return config
                } catch (t: Throwable) {
                    tryTimes++
                    if (tryTimes >= index) {
                        throw t
                    }
                    // The attempt number is logged zero-based.
                    getLogger2().w(TAG, "uploadLastPartFile: failed in time ${tryTimes - 1}", t)
                }
                // The cancellation check between attempts stops the retry loop once the coroutine
                // is cancelled.
                checkCanceled()
            }
        } finally {
            cosService?.release()
        }
    }

    /**
     * Rebuilds a service from stored credentials and calls initPartUpload with the stored
     * uploadId, so an existing upload continues. On failure the service is released; on success
     * the caller owns it.
     */
    suspend fun createCosServiceByConfig(
        config: TrackSketchCosConfig,
        listener: UploadProgressListener?
    ): Pair<CosUploadService, CosPartUploadConfig> {
        val uploadService = CosUploadService(listener)
        uploadService.init(config.region, config.credentials)
        try {
            return uploadService to
                    uploadService.initPartUpload(
                        config.uploadConfig.bucket, config.uploadConfig.cosPath,
                        config.contentType, config.uploadConfig.uploadId
                    )
        } catch (throwable: Throwable) {
            uploadService.release()
            throw throwable
        }
    }

    // 判断是否是已经处理过的文件
    fun isAlreadyUpload(config: TrackSketchCosConfig?, index: Int): Boolean {
        // A null config counts as nothing uploaded, so the caller goes on to upload.
        if (config == null) {
            getLogger2().d(UploadService.TAG, "isAlreadyUpload: config is null, maybe wrong")
            return false
        }
        val last = config.uploadConfig.eTags.size
        getLogger2().d(UploadService.TAG, "isAlreadyUpload: index=$index, size=$last")
        // An index is done when it is below the eTags count. With 3 eTags, indices 0 to 2 return
        // true.
        return index < last
    }


    fun buildCosPath(credential: GetCosCredentialResp, resultPath: String): CosPath {
        var realPath = resultPath
        // When the trimmed picHost is non-empty, the URL becomes host plus objectName, with a
        // slash inserted only if the host lacks one. For example, "h" and "o" give "h/o".
        // Otherwise the upload's resultPath is kept.
        val cosUrl = credential.picHost.trim().toString()
        if (cosUrl.isNotEmpty()) {
            realPath = when {
                !cosUrl.endsWith("/") -> "$cosUrl/${credential.objectName}"
                else -> "$cosUrl${credential.objectName}"
            }
        }
        return CosPath(realPath, credential.objectName)
    }
}
