/*
 * Produces offline TTS audio for a text bag and records where it lives. fetchAudio first looks up
 * stored bag info. On a miss it locks on a key built from track, bag and model, and checks again.
 * It then synthesizes 16 kHz mono 16-bit PCM into a temporary file, registers it through the DAO,
 * copies it into the per-album file at the returned offset, and stores the bag's offset and size.
 * synthesizeTo is synchronized on the instance, so the single sample buffer and the native
 * synthesizer serve one synthesis at a time. One instance is shared through getInstance.
 */
package app.tts

import android.content.Context
import android.os.RemoteException
import android.os.SystemClock
import app.audio.VoiceCatalog
import app.selvevia.SelveVia
import app.data2.PerformanceMonitor
import app.emoji.EmojiPopulator
import app.storage.dao.AudioLocalInfoDao
import audio.playback.AudioFileRequest
import app.cache.task.LockPool
import com.qq.wx.offlinevoice.synthesizer.SynthesizerNative
import com.tencent.wehear.audio.domain.TTSBag
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.TTSBagLocalInfo
import com.tencent.wehear.core.storage.entity.generateId
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.module.tts.ModelNotLoadException
import com.tencent.wehear.module.tts.TTSOfflineLoader
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import okio.buffer
import okio.sink
import okio.source
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 语音合成器
 * 负责合成语音
 */
class TtsSynthesizer private constructor(private val context: Context) : KoinComponent {
    private val dir: File = context.filesDir.resolve("tts")
    /**
     * Output buffer of 5,120,000 samples, reused for each native synthesize call, so every call
     * fills it from the start.
     */
    private val samples: ShortArray
    /**
     * Supplies the object locked per request key, so concurrent fetches of the same bag wait for a
     * single synthesis.
     */
    private val cache = LockPool()

    private val storage by lazy {
        get<AudioLocalInfoDao>()
    }

    init {
        EmojiPopulator.altInstance.ensureDirectory(dir)
        val bufferLength = 5120000
        samples = ShortArray(bufferLength)
    }

    fun fetchAudio(selveVia: SelveVia, ttsBag: TTSBag, model: String): AudioFileRequest {
        val startTime = System.currentTimeMillis()
        var request = findCached(ttsBag, model)
        if (request == null) {
            // The key combines track, bag and model; for example, track t1, bag 3 and model m give
            // t1_3_m.
            val requestId = "${ttsBag.trackId}_${ttsBag.bagId}_$model"
            synchronized(cache.lockFor(requestId)) {
                // Checked again inside the lock so a thread that waited reuses the stored result
                // instead of synthesizing twice.
                request = findCached(ttsBag, model)
                if (request == null) {
                    val initSynthesizerResult = TTSOfflineLoader.initSynthesizer(context)
                    if (!initSynthesizerResult) {
                        throw ModelNotLoadException()
                    }
                    val file = File(dir, "offline-${ttsBag.trackId}-${ttsBag.bagId}-${model}")
                    var output: RandomAccessFile? = null
                    try {
                        synthesizeTo(selveVia, ttsBag, file, model)

                        val localFile = File(dir, "${ttsBag.trackId}-${model}-1")
                        val localFileLength = file.length()
                        val audioAlbumId = idFromTrackId(ttsBag.trackId)
                        val albumLocalInfo = storage.saveAudioLocalInfo(
                            ttsBag.positionMs,
                            audioAlbumId,
                            model,
                            localFile.absolutePath,
                            true,
                            localFileLength
                        )
                        val albumLocalFile = File(albumLocalInfo.filePath)
                        // The DAO's currentOffset is taken as the end of the newly reserved range,
                        // so the bag is written just before it: currentOffset 300000 and length
                        // 100000 give startOffset 200000.
                        val startOffset = albumLocalInfo.currentOffset - localFileLength
                        output = RandomAccessFile(albumLocalFile, "rw")
                        output.apply {
                            seek(startOffset)
                            file.source().buffer().use {
                                // Reads the whole temporary file into memory and writes it at
                                // startOffset.
                                write(it.readByteArray())
                            }
                        }
                        val bagLocalInfo = TTSBagLocalInfo(
                            audioInfoId = albumLocalInfo.id,
                            bagId = generateId(ttsBag.bagId),
                            offset = startOffset,
                            size = localFileLength,
                            duration = -1,
                            audioFormat = "pcm",
                            isOffline = true,
                        )
                        storage.insertTtsBagInfo(bagLocalInfo)
                        request = AudioFileRequest(
                            "pcm",
                            albumLocalFile.absolutePath,
                            startOffset,
                            localFileLength,
                            looping = true
                        )
                    } finally {
                        // The temporary file is removed whether or not copying succeeded; the
                        // album file keeps the data.
                        file.delete()
                        output?.close()
                    }
                }
            }
        }
        PerformanceMonitor.reportDuration(
            TtsSynthesizer::class.java.name,
            "fetch",
            null,
            System.currentTimeMillis() - startTime
        )
        // Non-null here, because either a cached request was found or the locked block assigned
        // one; failures throw before this point.
        return request!!
    }

    /**
     * Synchronized because samples and the native synthesizer are shared by all callers.
     */
    @Synchronized
    @Throws(RemoteException::class, IOException::class)
    private fun synthesizeTo(selveVia: SelveVia, ttsBag: TTSBag, file: File, modelName: String) {
        val startElapsedRealTime = SystemClock.elapsedRealtime()
        var ok = false
        val voice = VoiceCatalog.findVoice(modelName)
        SynthesizerNative.also {
            it.reset()
            it.setVoiceName(voice.id)
            it.setVolume(voice.volume)
            it.prepareUTF8(ttsBag.content.toByteArray())
            val sampleArray = IntArray(1)
            try {
                file.sink().buffer().use { sink ->
                    while (true) {
                        // Fills samples and writes the produced count into sampleArray[0]. State
                        // -1 is an error, 0 means this was the last chunk, and any other value
                        // asks for another round.
                        val state =
                            it.synthesize(samples, samples.size, sampleArray, 1)
                        if (state == -1) {
                            throw RuntimeException(
                                "failed to generated TTS audio: " + ttsBag.content
                            )
                        }
                        for (i in 0 until sampleArray[0]) {
                            // Okio writes each 16-bit sample little-endian.
                            sink.writeShortLe(samples[i].toInt())
                        }
                        if (state == 0) {
                            break
                        }
                    }
                    sink.flush()
                }
                // Reports the text length and the audio duration in milliseconds, which is bytes
                // times 8 divided by the bits per second: 32000 bytes gives
                // 32000*8*1000/16000/16/1 = 1000 ms.
                selveVia.updateProgress(ttsBag.content.length, file.length() * 8 * 1000 / sampleRate / dataSize / channels)
                ok = true
            } finally {
                // A partial file is deleted on any failure; the speed report is logged either way.
                if (!ok) {
                    file.delete()
                }
                LogCollect.logSpeedReport(
                    module = 2,
                    moduleContext = "model=${modelName}&trackId=${ttsBag.trackId}&range=${ttsBag.startIndex}-${ttsBag.endIndex}",
                    action = 3,
                    time = SystemClock.elapsedRealtime() - startElapsedRealTime,
                )
            }
        }
    }

    /**
     * Returns null unless both the album audio record for the track and model and the bag's own
     * record exist; the request points into the album file at the bag's offset.
     */
    fun findCached(ttsBag: TTSBag, model: String): AudioFileRequest? {
        return storage.findAudioLocalInfoByTrackId(
            ttsBag.trackId, model, true
        )?.let {
            val ttsBagInfo =
                storage.findTtsBagInfoById(TTSBagLocalInfo.idFrom(it.id, generateId(ttsBag.bagId)))
                    ?: return null
            AudioFileRequest(
                ttsBagInfo.audioFormat, it.filePath, ttsBagInfo.offset, ttsBagInfo.size, looping = true
            )
        }
    }

    companion object {
        private const val dataSize = 16
        private const val channels = 1
        private const val sampleRate = 16000

        @Volatile
        private var instance: TtsSynthesizer? = null

        /**
         * Double-checked creation; only the context from the first call is kept.
         */
        fun getInstance(context: Context): TtsSynthesizer {
            return instance ?: synchronized(this) {
                instance ?: TtsSynthesizer(context).also { instance = it }
            }
        }
    }


}
