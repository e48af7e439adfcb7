/*
 * Plays raw PCM from an AudioDataSource through an AudioTrackHolder. prepare builds the track from
 * the meta format. Each render call may seek, then reads one buffer of bytes, applies the volume,
 * reports a level and writes the bytes to the track. Once setPlaybackSpeed has installed a
 * TimeStretcher, the bytes go through a native-order direct buffer instead, are stretched, gained
 * with applyGain and written from the output buffer. position and duration convert byte offsets of
 * the source into milliseconds using the sample rate, sample size and channel count.
 */
package app.audio.codec

import android.media.AudioFormat
import android.media.AudioTrack
import app.audio.codec.AudioRender.AudioRenderListener
import app.audio.source.AudioDataSource
import app.audio2.applyGain
import app.audio2.measureByteBufferLevel
import app.audio2.measureBytesLevel
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class PcmAudioSource(
    val meta: app.audio.AudioMeta,
    val dataSource: AudioDataSource,
    val idleDelayMs: Long = 0L,
) : AudioRender {


    var track: AudioTrackHolder? = null
    internal var volume = 1f
    var stretcher: TimeStretcher? = null
    private var speed = 1f
    var progressListener: AudioRender.AudioRenderListener? = null

    @Volatile
    var bytesRead = 0L

    /**
     * Grown on demand in render when the stretcher holds more bytes than it can take; outputShorts
     * must be re-derived whenever it is replaced.
     */
    private var outputBytes = AudioRender.emptyBuffer
    private var outputShorts = outputBytes.asShortBuffer()

    private val buffer = ByteArray(meta.bufferSize.coerceAtLeast(meta.minBufferSize))
    /**
     * Direct buffer in native order with the same size as buffer, so its short view lets the
     * stretcher read the copied bytes as 16-bit samples.
     */
    private var inputBytes = ByteBuffer.allocateDirect(buffer.size).order(ByteOrder.nativeOrder())
    private var inputShorts = inputBytes.asShortBuffer()

    override fun setPlaybackSpeed(speed: Float) {
        if (this.speed != speed) {
            this.speed = speed
            // A fresh stretcher for each speed change drops any samples buffered in the old one.
            // Pitch 1 and a reference rate equal to sampleRate give a resample ratio of 1, so it
            // only time-stretches.
            stretcher = TimeStretcher(meta.sampleRate, Integer.bitCount(meta.channelMask), speed, 1f, meta.sampleRate)
        }
    }
    override fun release(immediate: Boolean) {
        AudioTrackHolder.release(track,immediate)
        track = null
    }

    override fun render(frames:Int,pos:Long,callback: (Int)->Unit):Int{
        // pos is in milliseconds and -1 means no seek. Example: 44100 Hz, stereo, 16-bit and pos
        // 1000 give bits 1,411,200, already a whole frame, so target is 176,400 bytes; it is
        // clamped into 0 until length.
        if(pos!=-1L){
            val sampleRate=meta.sampleRate
            val channelCount=if(meta.channelMask==AudioFormat.CHANNEL_OUT_STEREO)2 else 1
            val sampleSize=if(meta.encoding==AudioFormat.ENCODING_PCM_16BIT)16 else 8
            // 每帧的比特数
            val frameBits=(channelCount*sampleSize).toLong()
            val bits=sampleRate*pos*frameBits/1000
            var target=(bits-bits%frameBits)/8
            if(target<0)target=0 else if(target>=dataSource.length())target=dataSource.length()-1
            dataSource.seekTo(target)
        }
        // Fewer than six requested frames returns before reading, leaving the source where it is.
        if(frames<6)return 0
        val count=dataSource.read(buffer,0,buffer.size)
        if(count==0){
            // 暂无数据时稍等再返回
            if(idleDelayMs>0L){
                Thread.sleep(idleDelayMs)
            }
            return 0
        }
        // End of data is signalled to the caller with 2; the other paths return 0.
        if(count==-1){
            return 2
        }
        bytesRead+=count
        val level:Int
        val timeStretcher = stretcher
        if(timeStretcher!=null){
            inputBytes.clear()
            inputShorts.clear()
            inputBytes.put(buffer, 0, count)
            // The limit is in shorts, because count bytes hold count/2 samples.
            inputShorts.limit(count/2)
            timeStretcher.processInput(inputShorts)
            val length=timeStretcher.availableSamples()
            // 当输出缓冲区容量小于可读取的数据长度时，重新创建并获取短整型缓冲区
            if(outputBytes.capacity()<length){
                // length is a byte count from availableSamples, so the direct buffer holds exactly
                // the pending output and its short view takes all of it in readOutput.
                val tmp=ByteBuffer.allocateDirect(timeStretcher.availableSamples()).order(ByteOrder.nativeOrder())
                outputBytes=tmp
                outputShorts=tmp.asShortBuffer()
            }else{
                // 清空输出缓冲区
                outputBytes.clear()
                outputShorts.clear()
            }
            // 从时间拉伸器读取处理后的音频数据
            timeStretcher.readOutput(outputShorts)
            // 设置输出缓冲区的限制
            outputBytes.limit(length)
            // 对输出音频数据应用增益（音量调整）
            applyGain(outputBytes, length, volume)
            level=measureByteBufferLevel(outputBytes, length)
            track?.useTrack{it.write(outputBytes, length, AudioTrack.WRITE_BLOCKING)}
        }else {
            // 检查音量是否不等于默认值 1，进行音量调整
            if (volume != 1f && meta.encoding == AudioFormat.ENCODING_PCM_16BIT) {
                // Samples are little-endian 16-bit pairs. Example: bytes 0x00, 0x40 form 16384; at
                // volume 2 that becomes 32768, which is clipped to 32767.
                var i = 0
                while (i < count) {
                    // 读取当前样本的低字节和高字节
                    val lo = buffer[i].toInt() and 0xFF
                    val hi = (buffer[i + 1].toInt() shl 8)
                    // 将低字节和高字节组合成一个有符号的短整型
                    val sample = (lo or hi).toShort()
                    // 对样本应用音量调整
                    val scaled = sample * volume
                    // 对调整后的样本进行裁剪，确保在有符号短整型范围内
                    val clipped = when {
                        scaled > Short.MAX_VALUE -> Short.MAX_VALUE.toFloat()
                        scaled < Short.MIN_VALUE -> Short.MIN_VALUE.toFloat()
                        else -> scaled
                    }
                    // 将裁剪后的样本转换为整数
                    val s = clipped.toInt()
                    // 将调整后的样本的低字节存储回缓冲区
                    buffer[i] = s.toByte()
                    // 将调整后的样本的高字节存储回缓冲区
                    buffer[i + 1] = (s shr 8).toByte()
                    // 移动到下一个样本
                    i += 2
                }
            } else if (volume != 1f) {
                // 8-bit samples are unsigned and centred on 128.
                for (j in 0 until count) {
                    // Example: byte 200 is +72; at volume 2 this becomes 144, which is clamped to
                    // 127 and stored as 255.
                    val scaled = ((buffer[j].toInt() and 0xFF) - 128) * volume
                    buffer[j] = (scaled.coerceIn(-128f, 127f).toInt() + 128).toByte()
                }
            }
            // 测量调整后样本数据的音量水平
            level = measureBytesLevel(buffer, 0, count)
            track?.useTrack{
                it.write(buffer, 0, count)
            }
        }
        // position is in milliseconds, so the listener receives it multiplied by 1000.
        progressListener?.onRenderEvent(this,level,position*1000)
        return 0
    }
    override fun setListener(listener: AudioRenderListener?) {
        progressListener=listener
    }

    /**
     * Converts bytes to ms. Example: 176,400 bytes at 44100 Hz, stereo, 16-bit is 1,411,200 bits;
     * times 1000, then divided by 44100, 16 and 2, this gives 1000 ms. Integer division drops
     * partial milliseconds.
     */
    override val position: Long get() {
        val position=dataSource.position
        val sampleRate=meta.sampleRate
        val channelCount=if(meta.channelMask==AudioFormat.CHANNEL_OUT_STEREO)2 else 1
        val sampleSize=if(meta.encoding==AudioFormat.ENCODING_PCM_16BIT)16 else 8
        val bits=position*8;
        val ms=bits*1000/sampleRate/sampleSize/channelCount;
        return ms
    }

    override val duration: Long get() {
        val length=dataSource.length()
        val sampleRate=meta.sampleRate
        val channelCount=if(meta.channelMask==AudioFormat.CHANNEL_OUT_STEREO)2 else 1
        val sampleSize=if(meta.encoding==AudioFormat.ENCODING_PCM_16BIT)16 else 8
        val bits=length*8;
        val ms=bits*1000/sampleRate/sampleSize/channelCount;
        return ms
    }
    override fun prepare() {
        val format = AudioFormat.Builder()
            .setEncoding(meta.encoding)
            .setSampleRate(meta.sampleRate)
            .setChannelMask(meta.channelMask)
            .build()
        // Uses the same size rule as buffer, so a full read matches the track's buffer size in
        // bytes.
        val bufferSize = meta.bufferSize.coerceAtLeast(meta.minBufferSize)
        track=AudioTrackHolder.create(format=format,bufferSizeInBytes=bufferSize)
    }

    override fun setVolume(volume:Float) {
        this.volume=volume
    }

    /**
     * Returned unchanged; no alignment is applied here.
     */
    override fun adjustSeekPositionUs(ms:Long):Long= ms
}
