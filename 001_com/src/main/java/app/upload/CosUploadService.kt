/*
 * Uploads local files or streams to Tencent COS, either as one PutObject request or as a resumable
 * multipart upload. init must run first: it builds a CosXmlService and stores it in an atomic slot
 * that every upload method reads, failing with code 10001 while the slot is empty, and release
 * clears it. uploadPaths chooses between a single-file upload and a concatenated-stream upload.
 * initPartUpload resumes or starts a multipart session, and each uploadPart call appends one part,
 * carrying the growing eTag list in a new CosPartUploadConfig until completion.
 */
package app.upload

import app.datasource.remote.DataSourceClient
import app.getLogger2
import app.getTracker
import app.util.openConcatenatedPathStream
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.model.`object`.CompleteMultiUploadRequest
import com.tencent.cos.xml.model.`object`.InitMultipartUploadRequest
import com.tencent.cos.xml.model.`object`.ListPartsRequest
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.UploadPartRequest
import com.tencent.weread.ds.cos.CosPartUploadConfig
import com.tencent.weread.ds.cos.CosSessionCredentials
import com.tencent.weread.ds.error.DataSourceException
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import kotlinx.atomicfu.atomic

/**
 * <pre>
 * 封装 QCloudCOSXML，方便自定义文件流上传
 * <pre>
 */
class CosUploadService(
    val progressListener: UploadProgressListener? = null
) {

    // 添加内容后用 release() 清除
    val cosService = atomic<CosXmlService?>(null)

    fun init(region: String, credentials: CosSessionCredentials) {
        val configBuilder = CosXmlServiceConfig.Builder()
        // Requests always use HTTPS; the application context comes from the tracker.
        val config = configBuilder.setRegion(region).isHttps(true).builder()
        cosService.value = CosXmlService(
            getTracker().getApplication(),
            config,
            SessionCredentialsProvider(credentials)
        )
    }

    fun release() {
        // getAndSet means only one caller gets the old service to release, even if two call at
        // once.
        cosService.getAndSet(null)?.release()
    }

    suspend fun uploadPaths(
        bucket: String,
        cosPath: String,
        paths: List<String>
    ): String {
        // An empty list fails with 10002 before the service is checked; two or more paths are read
        // back to back and stored as one object at cosPath.
        return when (paths.size) {
            0 -> throw DataSourceException(10002, "upload none path")
            1 -> uploadFile(bucket, cosPath, paths[0])
            else -> {
                // 多个文件拼接成一个流上传
                paths.openConcatenatedPathStream().use { inputStream ->
                    val cosService = cosService.value
                        ?: throw DataSourceException(10001, "cos service not init yet")
                    uploadStream(bucket, cosPath, inputStream, cosService)
                }
            }
        }
    }

    fun uploadFile(bucket: String, cosPath: String, localPath: String): String {
        getLogger2().e(TAG, "upload: bucket=$bucket, cos=$cosPath, path=$localPath")
        val cosService = cosService.value
            ?: throw DataSourceException(10001, "cos service not init yet")
        // The network check runs before the file is opened.
        DataSourceClient.checkNetwork()

        // use closes the file once the upload returns or throws.
        return FileInputStream(File(localPath)).use { input ->
            uploadStream(bucket, cosPath, input, cosService)
        }
    }

    fun uploadStream(
        bucket: String,
        cosPath: String,
        inputStream: InputStream,
        cosService: CosXmlService
    ): String {
        val putObjectRequest = PutObjectRequest(bucket, cosPath, inputStream)
        val signParams = null
        val signHeaders = mutableSetOf<String>()
        signHeaders.add("Host")
        // Restricts the request signature to the Host header.
        putObjectRequest.setSignParamsAndHeaders(signParams, signHeaders)
        putObjectRequest.setProgressListener(CosPathProgressListener(cosPath, this))

        val start = System.nanoTime()
        getLogger2().e(TAG, "upload: start, bucket=$bucket, cos=$cosPath, input=$inputStream")
        // Blocking call; the cost is logged in milliseconds, e.g. 2,500,000,000 ns divided by
        // 1,000,000 logs 2500.
        val result = cosService.putObject(putObjectRequest)
        val end = System.nanoTime()
        getLogger2().e(TAG, "upload: end, url=${result.accessUrl}, cost=${(end - start) / 1000_000}")

        return result.accessUrl
    }

    fun initPartUpload(bucket: String, cosPath: String, contentType: String, uploadId: String?): CosPartUploadConfig {
        getLogger2().e(TAG, "initPartUpload: bucket=$bucket, cos=$cosPath, id=$uploadId")
        val cosService = cosService.value
            ?: throw DataSourceException(10001, "cos service not init yet")
        DataSourceClient.checkNetwork()

        // With an existing uploadId, the parts already on the server are listed and their eTags
        // returned sorted by part number, with index i standing for part i+1, so uploadPart
        // continues after the last one. If listing throws, the error is logged and a new upload is
        // started instead.
        if (uploadId != null) {
            val listPartsRequest = ListPartsRequest(bucket, cosPath, uploadId)
            try {
                val listPartsResult = cosService.listParts(listPartsRequest)
                val listParts = listPartsResult
                    .listParts
                    ?.parts
                    ?.sortedWith(PartNumberComparator())
                    ?: listOf()
                getLogger2().e(TAG, "initPartUpload: list result = ${listParts.joinToString()}")
                val existETags = listParts.map { it.eTag }
                return CosPartUploadConfig(
                    uploadId = uploadId,
                    bucket = bucket,
                    cosPath = cosPath,
                    eTags = existETags,
                    completed = false
                )
            } catch (e: Throwable) {
                getLogger2().w(TAG, "initPartUpload: list failed", e)
            }
        }

        val initUploadRequest = InitMultipartUploadRequest(bucket, cosPath).apply {
            // The content type is given when the multipart upload is started.
            setRequestHeaders("Content-Type", contentType, true)
        }
        val initUploadResult = cosService.initMultipartUpload(initUploadRequest)
        getLogger2().e(TAG, "initPartUpload: init result = $initUploadResult")
        val newUploadId = initUploadResult.initMultipartUpload.uploadId
        return CosPartUploadConfig(
            uploadId = newUploadId,
            bucket = bucket,
            cosPath = cosPath,
            eTags = listOf(),
            completed = false
        )
    }

    /**
     * A null path uploads nothing and reuses the stored eTags, which lets a call only complete the
     * upload.
     */
    fun uploadPart(config: CosPartUploadConfig, path: String?, isComplete: Boolean): CosPartUploadConfig {
        getLogger2().e(TAG, "uploadPart: config=$config, path=$path, complete=$isComplete")
        val cosService = cosService.value
            ?: throw DataSourceException(10001, "cos service not init yet")
        DataSourceClient.checkNetwork()
        val eTags = when {
            path == null -> config.eTags
            else -> {
                // The next part number is eTags.size + 1, e.g. with three stored eTags this file
                // becomes part 4.
                val index = config.eTags.size
                val partUploadRequest = UploadPartRequest(
                    config.bucket,
                    config.cosPath,
                    index + 1,
                    path,
                    config.uploadId
                ).apply {
                    val signHeaders = mutableSetOf<String>()
                    signHeaders.add("Host")
                    setSignParamsAndHeaders(null, signHeaders)
                    setProgressListener(PartProgressListener(path, config, this@CosUploadService))
                }
                val partUploadResult = cosService.uploadPart(partUploadRequest)
                val newETag = partUploadResult.eTag
                getLogger2().e(TAG, "uploadPart: upload result = $newETag")
                // Builds a new list of the old eTags plus the new one at the end, leaving the
                // input config unchanged.
                MutableList(index + 1) {
                    if (it == index) {
                        newETag
                    } else {
                        config.eTags[it]
                    }
                }
            }
        }
        // Completion maps eTags to part numbers, e.g. [a, b] becomes {1=a, 2=b}; a failure is
        // logged and rethrown, so no config with completed = true is returned.
        val compiled = if (isComplete) {
            try {
                val parts = eTags
                    .mapIndexed { index, s -> index + 1 to s }
                    .toMap()
                    .toMutableMap()
                val completeUploadRequest = CompleteMultiUploadRequest(
                    config.bucket,
                    config.cosPath,
                    config.uploadId,
                    parts
                )
                val completeUploadResult = cosService.completeMultiUpload(completeUploadRequest)
                getLogger2().e(TAG, "uploadPart: complete url=${completeUploadResult.accessUrl}, code=${completeUploadResult.httpCode}")
                true
            } catch (e: Throwable) {
                getLogger2().w(TAG, "uploadPart: complete failed", e)
                throw e
            }
        } else {
            false
        }
        return CosPartUploadConfig(
            uploadId = config.uploadId,
            bucket = config.bucket,
            cosPath = config.cosPath,
            eTags = eTags,
            completed = compiled
        )
    }

    /**
     * Every fetch returns the same values passed in, so new credentials need a new init call.
     */
    class SessionCredentialsProvider(
        val credentials: CosSessionCredentials
    ) : BasicLifecycleCredentialProvider() {

        override fun fetchNewCredentials(): QCloudLifecycleCredentials {
            return SessionQCloudCredentials(
                credentials.secretId,
                credentials.secretKey,
                credentials.sessionToken,
                credentials.startTime,
                credentials.expiredTime
            )
        }

    }

    companion object {
        private const val TAG = "CosUploadService"
    }

}
