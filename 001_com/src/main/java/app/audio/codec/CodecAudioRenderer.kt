/*
 * Plays an audio source by pulling container data through an ExoPlayer extractor, decoding it with
 * a platform MediaCodec and writing the PCM to an AudioTrack. prepare must run first: it sniffs
 * for a matching extractor and connects it to extractorOutput, whose audio track output builds the
 * decoder and AudioTrack once the extractor reports the format. render is then called repeatedly;
 * a position other than -1 triggers a seek, and each call reads one extractor step and then drains
 * one decoded buffer. Compressed samples flow through audioOutput's sampleData and sampleMetadata
 * into codec input buffers. drainOutput time-stretches the decoded output, scales it by volume,
 * writes it to the track and updates positionUs from the buffer's timestamp. The read and drain
 * paths share the codec and the endOfStream, seeking and pendingState fields.
 */
package app.audio.codec

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import app.audio.codec.AudioRender.AudioRenderListener
import app.audio.source.AudioDataSource
import app.audio2.measureByteBufferLevel
import app.logger2
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.extractor.DummyTrackOutput
import com.google.android.exoplayer2.extractor.Extractor
import com.google.android.exoplayer2.extractor.ExtractorInput
import com.google.android.exoplayer2.extractor.ExtractorOutput
import com.google.android.exoplayer2.extractor.PositionHolder
import com.google.android.exoplayer2.extractor.SeekMap
import com.google.android.exoplayer2.extractor.TrackOutput
import com.google.android.exoplayer2.upstream.DataReader
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.ParsableByteArray
import com.google.android.exoplayer2.util.Util
import com.tencent.wehear.audio.domain.ContentFetchException
import com.tencent.wehear.audio.domain.MediaUnsupportedException
import com.tencent.wehear.audio.domain.ResourceReleasedException
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.jvm.internal.Ref

/**
 * A [AudioRender] based on platform media codecs.
 *
 * 音频源 -> extractor -> codec -> track
 */
class CodecAudioRenderer(
    context: Context,
    private val mediaSource: AudioDataSource,
) : AudioRender {
    private val TAG = "CodeccRender"

    /**
     * extractor 从音频源读取数据，并传给 codec 解码
     */
    private lateinit var extractor: Extractor
    /**
     * Reader over the whole media source, from byte 0 to its length; created in prepare and moved
     * on seeks and on RESULT_SEEK.
     */
    private lateinit var source: SourceReader
    /**
     * Filled by the extractor when it returns RESULT_SEEK; the source is then moved to the byte
     * offset it holds.
     */
    private val sampleBuffer = PositionHolder()
    /**
     * Set through extractorOutput once the extractor has parsed enough to report it; until then
     * duration reports C.TIME_UNSET, and a seek first reads until it arrives.
     */
    private lateinit var seekMap: SeekMap

    /**
     * 从 codec 读取数据，并将原始数据传给 audioTrack 播放
     */
    private var audioTrack: AudioTrackHolder? = null

    /**
     * Volatile so that reads of position on another thread see the latest write from render or
     * drainOutput.
     */
    @Volatile
    private var positionUs: Long = 0
    /**
     * Built in audioOutput.format and kept so that each seek can create a fresh decoder from it.
     */
    private lateinit var inputFormat: MediaFormat
    private var codec: DecoderHolder? = null
    private val bufferInfo = MediaCodec.BufferInfo()
    /**
     * Last state given to render before a read; audioOutput drains output with it while waiting
     * for a free input buffer, and does not drain while it is still null.
     */
    private var pendingState: Int? = null
    /**
     * Set when the extractor reaches end of input; it stops further reads until the next seek
     * clears it.
     */
    private var endOfStream = false
    /**
     * True while render reads only to obtain the seek map; sample bytes read in the meantime are
     * skipped and not queued to the decoder.
     */
    private var seeking = false
    /**
     * Created in configureAudioTrack and rebuilt by setPlaybackSpeed; until it exists, drainOutput
     * takes the branch without it.
     */
    private lateinit var resampler: TimeStretcher
    private var playbackSpeed = 1f

    override val position: Long
        get() {
            // Microseconds to milliseconds, e.g. 1,234,567 µs gives 1234.
            return (positionUs / 1000)
        }
    override val duration: Long
        get() {
            var dur = if (::seekMap.isInitialized) {
                seekMap.durationUs
            } else {
                C.TIME_UNSET
            }
            // Negative values such as C.TIME_UNSET pass through unchanged; e.g. 90,500,000 µs
            // becomes 90500 ms.
            dur = if (dur < 0) dur else dur / 1000
            return dur
        }

    internal var volume = 1f
    override fun setVolume(volume: Float) {
        this.volume = volume
    }

    override fun setPlaybackSpeed(speed: Float) {
        if (this.playbackSpeed != speed) {
            this.playbackSpeed = speed
            // Without a track the speed is only stored, and configureAudioTrack builds the next
            // stretcher from playbackSpeed.
            val a = audioTrack
            if (a != null) {
                resampler = TimeStretcher(
                    a.track.sampleRate,
                    a.track.channelCount,
                    speed,
                    1f,
                    a.track.sampleRate
                )
            }
        }
    }

    /**
     * Seek targets are used exactly as given, without snapping to a seek point.
     */
    override fun adjustSeekPositionUs(positionUs: Long): Long = positionUs
    override fun setListener(listener: AudioRenderListener?) {
        this.listener = listener
    }

    /**
     * Hands the track and decoder to their holders' release; the extractor and the media source
     * are not released here.
     */
    override fun release(error: Boolean) {
        AudioTrackHolder.release(audioTrack, error)
        DecoderHolder.release(codec)
    }

    /**
     * @throws IOException if an exception occurs.
     */
    @Throws(IOException::class)
    override fun prepare() {
        source = SourceReader(mediaSource, 0L, mediaSource.length())
        var selected: Extractor? = null
        // The loop body runs once (i = 1), so together with the fallback call below there are at
        // most two sniffing attempts.
        for (i in 1 until 2) {
            try {
                selected = selectExtractor(source)
                break
            } catch (e: Throwable) {
                logger2.error("Basic", "retry: failed in time ${i - 1}", e)
            }
        }
        // the last attempt lets its failure propagate
        extractor = selected ?: selectExtractor(source)
        // Through extractorOutput the extractor later reports the seek map and the audio format,
        // which creates the decoder.
        extractor.init(extractorOutput)
    }

    private var listener: AudioRenderListener? = null

    @Throws(IOException::class)
    override fun render(
        state: Int,
        positionUs: Long,
        onStateChange: (Int) -> Unit
    ): Int {
        // -1 means no seek; any other value is a target in milliseconds, e.g. 5000 becomes
        // 5,000,000 µs.
        if (positionUs != -1L) {
            this.positionUs = positionUs * 1000
            endOfStream = false
            // A fresh decoder drops samples queued before the seek, and DecoderHolder.create
            // releases the old one; before the format is known there is no decoder to replace.
            if (::inputFormat.isInitialized) {
                codec = DecoderHolder.create(inputFormat)
            }

            seeking = true
            val loadPosition = this.positionUs
            val sm = if (!::seekMap.isInitialized) {
                // Reads until extractorOutput receives a seek map; if input ends first, the stream
                // is marked ended and 2 is returned.
                while (true) {
                    val result = extractor.read(source, sampleBuffer)
                    if (result == Extractor.RESULT_END_OF_INPUT) {
                        endOfStream = true
                        return 2
                    }
                    if (::seekMap.isInitialized) {
                        break
                    }
                }
                seekMap
            } else {
                seekMap
            }
            seeking = false
            // The first of the returned seek points repositions the extractor, and then the
            // source.
            val seekPoint = sm.getSeekPoints(loadPosition)
            extractor.seek(seekPoint.first.position, seekPoint.first.timeUs)
            source.seekTo(sampleBuffer.position)
        }

        // In states below 6 no data is pulled; in state 6 nothing is pulled either while the media
        // source's buffer is not ready.
        if (state < 6) {
            return 0
        }
        if (state == 6 && !mediaSource.isBufferReady) {
            return 1
        }

        if (!endOfStream) {
            // Stored before reading so that audioOutput can drain output with this state if it
            // blocks waiting for an input buffer.
            pendingState = state
            val result = extractor.read(source, sampleBuffer)
            when {
                result == Extractor.RESULT_END_OF_INPUT -> {
                    // An empty buffer flagged end-of-stream tells the decoder to flush, and
                    // drainOutput later returns 2; dequeueInputBuffer(-1) waits without a timeout
                    // for a free buffer.
                    codec!!.withCodec { c ->
                        c.queueInputBuffer(
                            c.dequeueInputBuffer(-1), 0, 0,
                            0, MediaCodec.BUFFER_FLAG_END_OF_STREAM
                        )
                    }
                    endOfStream = true
                }

                // The extractor asked to continue from the offset held in sampleBuffer; state 8
                // with a ready buffer returns 0, while state 8 without one, or any other state,
                // returns 1.
                result == Extractor.RESULT_SEEK -> {
                    source.seekTo(sampleBuffer.position)
                    return if (state == 8 && !mediaSource.isBufferReady) {
                        1
                    } else {
                        if (state == 8) 0 else 1
                    }
                }
            }
        }
        // 1000 × 20 = 20,000 µs timeout. Draining continues after end of input, so the decoded
        // buffers still pending reach the track.
        return drainOutput(state, 1000L * 20)
    }

    /**
     * Takes at most one decoded buffer and plays it. Returns 0 after a played buffer, a transient
     * codec error or no output outside state 6; 1 for no output in state 6; 2 at end of stream; 3
     * on any other failure.
     */
    private fun drainOutput(state: Int, timeoutUs: Long): Int {
        return try {
            codec!!.withCodec { c ->
                val outputIndex = c.dequeueOutputBuffer(bufferInfo, timeoutUs)
                // Only a real, non-empty buffer moves the playback position.
                if (bufferInfo.size > 0 && outputIndex >= 0) {
                    positionUs = bufferInfo.presentationTimeUs
                }
                when {
                    outputIndex < 0 -> {
                        when (outputIndex) {
                            // The decoder's actual output format rebuilds the AudioTrack and
                            // stretcher; other negative codes only mean that no output is ready
                            // yet.
                            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                                configureAudioTrack(c.outputFormat)
                            }
                        }
                        if (state == 6) 1 else 0
                    }

                    bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0 -> {
                        2
                    }

                    else -> {
                        val bufferInfo = bufferInfo
                        val buffer = c.getOutputBuffer(outputIndex)
                        if (buffer != null) {
                            val batchCounter = Ref.IntRef()
                            batchCounter.element = bufferInfo.size
                            // The stretcher takes the decoded samples and reports how many are
                            // ready at the current speed; that count then sizes the copy, the
                            // volume pass, the track write and the level measurement.
                            if (::resampler.isInitialized) {
                                resampler.processInput(buffer.asShortBuffer())
                                batchCounter.element = resampler.availableSamples()
                                // The direct output buffer is reallocated only when it is too
                                // small; otherwise both of its views are cleared and reused.
                                if (pcmDirectOutputBufferByte.capacity() < batchCounter.element) {
                                    pcmDirectOutputBufferByte = ByteBuffer.allocateDirect(
                                        resampler.availableSamples()
                                    ).order(ByteOrder.nativeOrder())
                                    pcmDirectOutputBuffer =
                                        pcmDirectOutputBufferByte.asShortBuffer()
                                } else {
                                    pcmDirectOutputBufferByte.clear()
                                    pcmDirectOutputBuffer.clear()
                                }
                                resampler.readOutput(pcmDirectOutputBuffer)
                                pcmDirectOutputBufferByte.limit(batchCounter.element)
                                pcmDirectOutputBufferByte.applyVolume(
                                    batchCounter.element,
                                    volume
                                )
                                // A blocking write returns only after the track has taken the
                                // data, so decoding cannot run ahead of playback.
                                audioTrack!!.useTrack {
                                    it.write(pcmDirectOutputBufferByte, batchCounter.element, AudioTrack.WRITE_BLOCKING)
                                }
                            } else {
                                pcmDirectOutputBufferByte.applyVolume(bufferInfo.size, volume)
                                audioTrack!!.useTrack { it.write(buffer, bufferInfo.size, AudioTrack.WRITE_BLOCKING) }
                            }
                            // Rewound so that the level is measured from the start of the data
                            // just written.
                            pcmDirectOutputBufferByte.rewind()
                            val level = measureByteBufferLevel(
                                pcmDirectOutputBufferByte,
                                batchCounter.element
                            )
                            listener?.let { it.onRenderEvent(this, level, bufferInfo.presentationTimeUs) }
                        }
                        // Returned to the codec without rendering to a surface, since its audio
                        // has already been written to the track.
                        c.releaseOutputBuffer(outputIndex, false)
                        0
                    }
                }
            }
        } catch (e: MediaCodec.CodecException) {
            if (e.isTransient) 0 else 3
        } catch (e: Throwable) {
            // withCodec throws ResourceReleasedException once the decoder has been released or
            // replaced; it is passed on to the caller rather than mapped to 3.
            if (e is ResourceReleasedException) throw e
            return 3
        }
    }

    /**
     * Tries the factory registered under the source's MIME key first, then every other registered
     * factory in map order, rewinding the reader before each sniff.
     */
    @Throws(IOException::class)
    private fun selectExtractor(reader: SourceReader): Extractor {
        val preferredFormat = mediaSource.mimeType
        if (preferredFormat != null) {
            reader.seekTo(0)
            val extractor = ExtractorRegistry.factories[preferredFormat]?.create()
            if (extractor != null && sniff(extractor, reader)) {
                // Sniffing advanced the peek position; resetting it makes the chosen extractor
                // start at byte 0.
                reader.peekOffset = 0
                return extractor
            }
        }
        for (i in 0 until ExtractorRegistry.factories.size) {
            if (ExtractorRegistry.factories.keyAt(i) != preferredFormat) {
                reader.seekTo(0)
                val factory = ExtractorRegistry.factories.valueAt(i)
                val extractor = factory.create()
                if (sniff(extractor, reader)) {
                    reader.peekOffset = 0
                    return extractor
                }
            }
        }
        // The media source is released before the failure is thrown.
        mediaSource.release()
        throw MediaUnsupportedException("No available extractor found! preferredFormat = $preferredFormat; desc = ${mediaSource.contentId}")
    }

    /**
     * Returns whether [extractor] accepts [input]; a rejected extractor is released.
     */
    private fun sniff(extractor: Extractor?, input: ExtractorInput): Boolean {
        // Only IOException is caught, logged and treated as a rejection; other exceptions reach
        // the caller.
        try {
            if (extractor!!.sniff(input)) {
                return true
            }
            extractor.release()
        } catch (e: IOException) {
            logger2.error(TAG, "sniff error: ${e.message}", e)
        }
        return false
    }

    private val extractorOutput = object : ExtractorOutput {
        override fun seekMap(seekMap: SeekMap) {
            this@CodecAudioRenderer.seekMap = seekMap
        }

        override fun track(id: Int, type: Int): TrackOutput {
            // Only audio tracks reach the decoder; any other track type goes to DummyTrackOutput,
            // which discards its data.
            return when (type) {
                C.TRACK_TYPE_AUDIO -> audioOutput
                else -> trackOutput
            }
        }

        override fun endTracks() {

        }
    }

    private val trackOutput = DummyTrackOutput()
    private val audioOutput = object : TrackOutput {
        // Codec input buffer being filled for the current sample, with its index; -1 means none is
        // held, so the next data dequeues one, and sampleMetadata queues it and resets the index.
        private var inputBuffer: ByteBuffer? = null
        private var inputBufferIndex: Int = -1

        @SuppressLint("WrongConstant")
        override fun format(format: Format) {
            // Translates the extractor's Format into a decoder MediaFormat, then sets up the
            // AudioTrack and a new decoder; formats other than raw audio declare 16-bit PCM.
            val mediaFormat = MediaFormat().apply {
                setString(MediaFormat.KEY_MIME, format.sampleMimeType)
                setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.channelCount)
                setInteger(MediaFormat.KEY_SAMPLE_RATE, format.sampleRate)
            }
            val pcmEncoding = if (MimeTypes.AUDIO_RAW == format.sampleMimeType) format.pcmEncoding
            else C.ENCODING_PCM_16BIT
            mediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, pcmEncoding)
            // Each initialization data entry becomes a codec-specific data key: csd-0, csd-1 and
            // so on.
            for (i in format.initializationData.indices) {
                mediaFormat.setByteBuffer(
                    "csd-$i",
                    ByteBuffer.wrap(format.initializationData[i])
                )
            }
            if (format.maxInputSize != Format.NO_VALUE) {
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.maxInputSize)
            }
            if (Util.SDK_INT >= 23) {
                mediaFormat.setInteger(MediaFormat.KEY_PRIORITY, 0 /* realtime priority */)
            }
            if (Util.SDK_INT <= 28 && MimeTypes.AUDIO_AC4 == format.sampleMimeType) {
                mediaFormat.setInteger("ac4-is-sync", 1)
            }
            // Stored for render, which builds a fresh decoder from it on every seek.
            inputFormat = mediaFormat
            configureAudioTrack(inputFormat)
            codec = DecoderHolder.create(inputFormat)
        }

        @Throws(IOException::class)
        override fun sampleData(
            input: DataReader,
            lengthInt: Int,
            allowEndOfInput: Boolean,
            sampleDataPart: Int
        ): Int {
            // Copies length bytes in chunks of at most tempBuffer.size (4096); e.g. 10000 bytes
            // arrive as 4096, 4096 and 1808 when every read is full.
            var read = 0
            var length = lengthInt
            while (length > 0) {
                val l = if (length > tempBuffer.size) tempBuffer.size else length
                var outCount = input.read(tempBuffer, 0, l)
                // At end of input a partial read returns its byte count, or RESULT_END_OF_INPUT if
                // nothing was read; if end of input is not allowed, it throws EOFException.
                if (outCount == C.RESULT_END_OF_INPUT) {
                    if (allowEndOfInput) {
                        outCount = if (read <= 0) C.RESULT_END_OF_INPUT else read
                        return outCount
                    }
                    throw EOFException()
                }
                // A buffer is dequeued only at the start of a sample. While none is free, pending
                // output is drained so the codec can free input buffers, and because monitor locks
                // are reentrant, calling drainOutput inside withCodec does not deadlock.
                if (!seeking) {
                    codec!!.withCodec { c ->
                        if (inputBufferIndex < 0) {
                            while (inputBufferIndex < 0) {
                                inputBufferIndex = c.dequeueInputBuffer(1000L * 20)
                                if (inputBufferIndex < 0) {
                                    val state = pendingState
                                    state?.let { drainOutput(it, 1000L * 20) }
                                }
                            }
                            inputBuffer = c.getInputBuffer(inputBufferIndex)!!
                            inputBuffer!!.rewind()
                        }
                    }
                    inputBuffer!!.put(tempBuffer, 0, outCount)
                }
                read += outCount
                length -= outCount
            }
            return read
        }

        // Same path as the reader variant, but the bytes come from the array at its current
        // position, which advances by length; while seeking the bytes are only skipped.
        override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) {
            if (!seeking) {
                codec!!.withCodec { c ->
                    if (inputBufferIndex < 0) {
                        while (inputBufferIndex < 0) {
                            inputBufferIndex = c.dequeueInputBuffer(1000L * 20)
                            if (inputBufferIndex < 0) {
                                val state = pendingState
                                state?.let { drainOutput(it, 1000L * 20) }
                            }
                        }
                        inputBuffer = c.getInputBuffer(inputBufferIndex)!!
                        inputBuffer!!.rewind()
                    }
                }
                inputBuffer!!.put(data.data, data.position, length)
                data.position += length
            } else {
                data.setPosition(data.position + length)
            }
        }

        // Called once a sample's bytes are complete; nothing is queued when no buffer was
        // dequeued, as happens while seeking.
        override fun sampleMetadata(
            timeUs: Long, flags: Int, size: Int, offset: Int,
            cryptoData: TrackOutput.CryptoData?
        ) {
            if (inputBufferIndex >= 0) {
                codec!!.withCodec { c ->
                    c.queueInputBuffer(inputBufferIndex, 0, size, timeUs, flags)
                    inputBufferIndex = -1
                }
            }
        }

    }

    @SuppressLint("WrongConstant")
    private fun configureAudioTrack(mediaFormat: MediaFormat) {
        // Builds the stretcher and AudioTrack for a decoder format. A missing channel count or
        // encoding falls back to 2 channels and 16-bit PCM, but the sample rate has no fallback.
        var pcmEncoding = C.ENCODING_PCM_16BIT
        var channelsCount = 2
        try {
            channelsCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        } catch (e: Throwable) {
            // IGNORE
        }
        // AudioFormat output channel mask for the channel count
        val channelConfig = when (channelsCount) {
            // Counts outside 1 to 8 fall through to mask 0.
            1 -> 4
            2 -> 12
            3 -> 28
            4 -> 204
            5 -> 220
            6 -> 252
            7 -> 1276
            8 -> if (Util.SDK_INT >= 23 || Util.SDK_INT >= 21) 6396 else 0
            else -> 0
        }
        try {
            pcmEncoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
        } catch (e: Throwable) {
            // IGNORE
        }
        val sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        // Uses the current playbackSpeed, so a format change keeps the chosen speed.
        resampler = TimeStretcher(sampleRate, channelsCount, playbackSpeed, 1f, sampleRate)
        // A negative rate stops with code -1017 before any track is created, although the
        // stretcher above has already been replaced.
        if (sampleRate < 0) {
            throw ContentFetchException(
                -1017,
                "sampleRate err: $sampleRate"
            )
        }
        // The buffer size is the platform minimum for this rate, mask and encoding.
        audioTrack = AudioTrackHolder.create(
            AudioFormat.Builder()
                .setEncoding(pcmEncoding)
                .setSampleRate(sampleRate).setChannelMask(channelConfig).build(),
            AudioTrack.getMinBufferSize(sampleRate, channelConfig, pcmEncoding)
        )
    }

    /**
     * Pcm direct byte buffer for PCM_16BIT mode
     */
    private var tempBuffer = ByteArray(4096)
    /**
     * Starts as AudioRender.ByteBufferValueFalse and is replaced by a native-order direct buffer
     * when a resampled batch needs more capacity.
     */
    private var pcmDirectOutputBufferByte: ByteBuffer =
        AudioRender.ByteBufferValueFalse
    /**
     * Short view of the same memory; it is reassigned together with the byte buffer so that
     * stretcher output lands in the bytes written to the track.
     */
    private var pcmDirectOutputBuffer: ShortBuffer =
        pcmDirectOutputBufferByte.asShortBuffer()
}

/**
 * Scales the first [size] bytes of 16-bit little-endian PCM samples in place, clamping to the 16-bit range.
 */
private fun ByteBuffer.applyVolume(size: Int, volume: Float) {
    // At volume 1 the bytes stay as they are; absolute get and put leave the buffer's position
    // unchanged.
    if (volume != 1f) {
        for (i in 0 until size step 2) {
            // Low byte, then high byte: e.g. 0x00, 0x40 gives 16384; at volume 2.5 that is 40960,
            // clamped to 32767 and stored as 0xFF, 0x7F.
            var sample = ((get(i).toInt() and 0xff) or (get(i + 1).toInt() shl 8)).toShort() * volume
            if (sample > 32767f) {
                sample = 32767f
            } else if (sample < -32768f) {
                sample = -32768f
            }
            val value = sample.toInt()
            put(i, value.toByte())
            put(i + 1, (value shr 8).toByte())
        }
    }
}
