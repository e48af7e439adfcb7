/*
 * Turns a text bag into playable audio backed by a local file slice. loadAudio checks the
 * DAO-backed cache through findCachedAudio first. On a miss it takes a lock for the track, bag and
 * model key, checks the cache again, then calls requestAudio, writes the bytes into the track file
 * and records the slice so later lookups hit. requestAudio does the network work: it gets a token,
 * calls the synthesis API, fetches the audio bytes and converts the text alignments. One shared
 * instance is exposed through getInstance.
 */
package app.tts

import android.content.Context
import android.os.SystemClock
import android.util.Base64
import app.audio.VoiceCatalog
import app.cache.task.LockPool
import app.central.AccountManager
import app.central.AppConfig
import app.data2.PerformanceMonitor
import app.di.ServiceKeys
import app.emoji.EmojiPopulator
import app.storage.dao.AudioLocalInfoDao
import app.util2.CommonUtils
import audio.playback.AudioFileRequest
import com.tencent.wehear.audio.domain.FailToGetAudioException
import com.tencent.wehear.audio.domain.TTSBag
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.TTSBagLocalInfo
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.module.tts.TTSBagAudioInfo
import com.tencent.wehear.module.tts.WXTTSRequestBody
import com.tencent.wehear.service.AlbumService
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import java.io.RandomAccessFile

/**
 * TtsAudioRepository - TTS 音频仓库
 *
 * 请求合成音频,并把结果写入本地文件缓存。
 */
class TtsAudioRepository(context: Context) : KoinComponent {
    companion object {
        @Volatile
        var instance: TtsAudioRepository? = null
            private set

        fun getInstance(context: Context): TtsAudioRepository = instance ?: synchronized(this) {
            instance ?: TtsAudioRepository(context.applicationContext).also { instance = it }
        }
    }

    private val appConfig: AppConfig by lazy { get() }
    private val ttsApi: TtsApi by lazy { get() }
    private val accountManager: AccountManager by lazy { get() }
    private val okHttpClient: OkHttpClient by lazy { get(qualifier = ServiceKeys.sessionFreeOkHttpClient) }
    val ttsCacheDir: File = File(context.filesDir, "tts")
    /**
     * loadAudio uses this to pick the monitor for each key string.
     */
    private val requestCache = LockPool()
    private val audioLocalInfoDao: AudioLocalInfoDao by lazy { get() }

    init {
        EmojiPopulator.altInstance.ensureDirectory(ttsCacheDir)
    }

    fun loadAudio(bag: TTSBag, model: String, keyPrefix: String, volume: Int): AudioFileRequest {
        val startTime = System.currentTimeMillis()
        var audioRequest = findCachedAudio(bag, model)
        if (audioRequest == null) {
            // For example, trackId 5, bagId 7 and model "m" give "5_7_m", so different models of
            // one bag lock separately.
            val key = "${bag.trackId}_${bag.bagId}_$model"
            synchronized(requestCache.lockFor(key)) {
                run {
                    // 在锁内再次查缓存
                    audioRequest = findCachedAudio(bag, model)
                    // The second check stops a thread that waited on the lock from synthesizing
                    // audio that another thread has just cached.
                    if (audioRequest == null) {
                        val audioInfo = requestAudio(bag, model, keyPrefix, volume, false)
                        val audioData = audioInfo.audioData
                        val fileSize = audioData.size.toLong()
                        // Every bag of a track and model uses the same file name, so slices share
                        // one file and are told apart by offset.
                        val filePath = File(ttsCacheDir, "${bag.trackId}-$model-0")
                        val info = audioLocalInfoDao.saveAudioLocalInfo(bag.positionMs, generateId(bag.trackId), model, filePath.absolutePath, false, fileSize)
                        val file = File(info.filePath)
                        // The code treats the returned currentOffset as the end of the slice just
                        // reserved: if currentOffset is 3000 and the audio is 1000 bytes, the
                        // write starts at 2000.
                        val offset = info.currentOffset - fileSize
                        // Mode "rw" creates the file if it is missing, and seeking past the end
                        // grows it.
                        val newAccessFile = RandomAccessFile(file, "rw")
                        newAccessFile.seek(offset)
                        newAccessFile.write(audioData)
                        newAccessFile.close()
                        // The row id is built from the audio info id and the bag id, which is the
                        // same key findCachedAudio rebuilds with idFrom; duration is stored as -1.
                        audioLocalInfoDao.insertTtsBagInfo(TTSBagLocalInfo(audioInfoId = info.id, bagId = generateId(bag.bagId), offset = offset, size = fileSize, duration = -1, audioFormat = audioInfo.audioFormat, timeAlignments = audioInfo.timeAlignments, textAlignments = audioInfo.textAlignments))
                        val voice = VoiceCatalog.findVoice(model)
                        audioRequest = AudioFileRequest(
                            audioFormat = audioInfo.audioFormat,
                            file.absolutePath,
                            offset,
                            fileSize,
                            -1,
                            audioInfo.timeAlignments,
                            audioInfo.textAlignments,
                            playbackSpeed = voice.speed,
                        )
                    }
                }
            }
            audioRequest!!
        }
        // The reported time covers cache hits as well as fresh synthesis.
        PerformanceMonitor.reportDuration(TtsAudioRepository::class.java.name, "fetch", null, System.currentTimeMillis() - startTime)
        return audioRequest!!
    }

    fun requestAudio(bag: TTSBag, model: String, keyPrefix: String, volume: Int, force: Boolean): TTSBagAudioInfo {
        val startTimeUptime = SystemClock.elapsedRealtime()
        // When force is true, the token getter is asked for a refreshed token.
        val token = CommonUtils.appScope.get<AlbumService>().getToken(force)

        val request = WXTTSRequestBody(
            requestId = accountManager.lastLoginTime,
            token = token,
            textUtf8 = bag.content,
            modelName = model,
            keyPrefix = keyPrefix,
            version = "1",
            volume = volume
        )

        // This is a synchronous call and blocks the calling thread until the response arrives.
        val response = ttsApi.synthesize(request).execute()
        // A missing body is reported as -1008 with the raw HTTP message.
        val result = response.body() ?: throw FailToGetAudioException(-1008, response.raw().message)

        // ret 为 13 时强制刷新 token 重试一次
        if (!force && result.baseResponse.ret == 13) {
            // The retry passes force=true, so the recursion stops after one extra attempt.
            return requestAudio(bag, model, keyPrefix, volume, true)
        }

        if (result.baseResponse.ret != 0) {
            val status = result.baseResponse
            throw FailToGetAudioException(-1009, "${status.ret}-${status.msg}")
        }

        // Step 1: 获取音频数据
        val audioData = if (!result.audioUrl.isNullOrBlank()) {
            // A non-blank URL takes precedence over inline data, and the audio is downloaded with
            // the session-free client.
            val urlRequest = Request.Builder().url(result.audioUrl!!).get().build()
            okHttpClient.newCall(urlRequest).execute().use {
                (it.body?.bytes() ?: throw FailToGetAudioException(-1008, it.message))
            }
        } else {
            (result.audioData?.let { Base64.decode(it, Base64.DEFAULT) }) ?: throw FailToGetAudioException(-1010, "audio data is empty")
        }

        // Step 2: 把文本对齐的 UTF-8 字节偏移换算为累计字符数
        val timeAlignments = result.timeAlignments
        val textAlignments = result.textAlignments
        // This turns UTF-8 byte offsets into running character counts. For content "a中b" (bytes
        // 1+3+1) and offsets [1,4,5], the segments are "a", "中" and "b", which give [1,2,3].
        val adjustedTextAlignments = if (textAlignments != null) {
            var lastLength = 0
            var totalAccumulatedLength = 0
            val accumulatedLengths = mutableListOf<Long>()
            val contentBytes = bag.content.toByteArray()
            for (totalIntByteIndex in textAlignments) {
                val totalByteIndex = totalIntByteIndex.toInt()
                // An offset past the end of the content adds no entry but still advances
                // lastLength. The list can then come out shorter than timeAlignments, and when the
                // sizes differ both alignment lists are dropped.
                if (contentBytes.size >= totalByteIndex) {
                    val segmentText = String(contentBytes, lastLength, totalByteIndex - lastLength)
                    totalAccumulatedLength += segmentText.length
                    accumulatedLengths.add(totalAccumulatedLength.toLong())
                }
                lastLength = totalByteIndex
            }
            accumulatedLengths
        } else null
        // 两组对齐数量不一致时都丢弃
        val (finalTimeAlignments, finalTextAlignments) =
            if (adjustedTextAlignments?.size == timeAlignments?.size) timeAlignments to adjustedTextAlignments else null to null

        // Step 3: 上报耗时
        val costMs = SystemClock.elapsedRealtime() - startTimeUptime
        // The measured cost starts before the token fetch, so it includes token time, the API call
        // and the audio download.
        LogCollect.logSpeedReport(2, "trackId=${bag.trackId}&model=$model&range=${bag.startIndex}-${bag.endIndex}", 2, costMs)

        return TTSBagAudioInfo(
            audioFormat = result.audioFormat,
            audioData = audioData,
            timeAlignments = finalTimeAlignments,
            textAlignments = finalTextAlignments
        )
    }

    fun findCachedAudio(bag: TTSBag, model: String): AudioFileRequest? {
        // Returns null when either the track record or the bag row is missing; the false flag
        // matches the one used when saving.
        val audioLocalInfo = audioLocalInfoDao.findAudioLocalInfoByTrackId(bag.trackId, model, false) ?: return null
        val timeAlignmentInfo = audioLocalInfoDao.findTtsBagInfoById(TTSBagLocalInfo.idFrom(audioLocalInfo.id, generateId(bag.bagId))) ?: return null
        val voice = VoiceCatalog.findVoice(model)
        return AudioFileRequest(
            audioFormat = timeAlignmentInfo.audioFormat,
            audioLocalInfo.filePath,
            timeAlignmentInfo.offset,
            timeAlignmentInfo.size,
            timeAlignmentInfo.duration,
            timeAlignmentInfo.timeAlignments,
            timeAlignmentInfo.textAlignments,
            playbackSpeed = voice.speed,
        )
    }
}
