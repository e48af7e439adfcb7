/*
 * Changes the speed of interleaved 16-bit PCM. It finds the pitch period with an average magnitude
 * difference search and overlap-adds period-length segments, then may resample the new output by
 * linear interpolation. processInput appends to inputBuffer; unless the speed is within 0.00001 of
 * 1, it consumes that input in windows of bufferFrames and writes to outputBuffer.
 * availableSamples reports the pending output in bytes, and readOutput drains it. Leftover input,
 * skipRemaining, the previous period and diff ratio, and the resample phase all persist between
 * calls, so one instance must see one continuous stream.
 */
package app.audio.codec

import com.google.android.exoplayer2.util.Assertions
import java.nio.ShortBuffer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 重叠相加法
 *
 * 音频处理中的技术，用于合并两个音频片段，以实现平滑的过渡。
 */
internal class TimeStretcher(
    val sampleRate: Int,
    val channels: Int,
    private val speedFactor: Float,
    private val pitchFactor: Float,
    referenceRate: Int,
) {
    /**
     * 采样率与参考采样率之比，用于后续的重采样
     */
    private val rateRatio = sampleRate.toFloat()/referenceRate
    /**
     * At 44100 Hz this is 110 frames, with maxPeriod 678 and bufferFrames 1356. A window of two
     * max periods lets findPitchPeriod compare a segment with the next one of the same length.
     */
    private val minPeriod = sampleRate / 400            // 最小周期，对应最高频率 fmax = sampleRate/minPeriod
    private val maxPeriod = sampleRate / 65             // 最大周期，对应最低频率 fmin = sampleRate/maxPeriod
    private val bufferFrames = maxPeriod * 2            // 缓冲区大小，以帧为单位，等于2倍的最大周期
    private val pitchBuffer = ShortArray(bufferFrames)  // 用于音高检测的降采样缓冲区
    private var inputBuffer = ShortArray(bufferFrames * channels)
    private var inputFrames = 0
    /**
     * 输出帧，已完成时间拉伸，可以暴露给用户。
     */
    private var outputFrames = 0
    private var outputBuffer = ShortArray(bufferFrames * channels)


    /**
     * 已完成时间拉伸、等待重采样的帧数。
     */
    private var resampledFrames = 0
    /**
     * 重采样缓冲区
     */
    private var resampleBuffer = ShortArray(bufferFrames * channels)

    private var phaseIndex = 0                          // 重采样指数
    private var phasePosition = 0                       // 重采样位置

    private var skipRemaining = 0                       // 剩余需直接复制到输出的输入帧数
    private var prevPeriod = 0                          // 前一个音高周期
    private var prevPrevPeriod = 0                      // 上一次的最小差异比率
    private var minDiffRatio = 0                        // 最小差异比率
    private var maxDiffRatio = 0                        // 最大差异比率

    /**
     * appendSamples 添加样本，扩展输出缓冲区并存储新样本
     */
    private fun appendSamples(
        samples: ShortArray, position: Int, numFrames: Int,
    ) {
        /**
         * samples:样本数据源，用于添加到输出缓冲区
         * position:待添加样本在输入缓冲区中的起始位置（帧偏移）
         * numFrames:需要添加的帧数（每帧通常包含多个声道样本）
         *
         * 确保输出缓冲区(outputBuffer)有足够容量，容纳当前帧+新增帧
         */
        outputBuffer = ensureCapacity(
            outputBuffer, outputFrames, numFrames)
        // Offsets are in frames, so they are multiplied by channels to index interleaved samples.
        System.arraycopy(
            samples,
            position * channels, outputBuffer, outputFrames * channels,
            numFrames * channels)
        outputFrames += numFrames
    }

    /**
     * downsampleInto 降采样，将一组样本压缩为一个样本。
     */
    private fun downsampleInto(samples: ShortArray, position: Int, stride: Int) {
        // Each pitchBuffer entry averages stride consecutive frames across all channels. Example
        // at 44100 Hz: stride 11 gives 1356/11 = 123 entries, each the mean of 11*channels
        // samples.
        val frames = bufferFrames / stride
        var sample: Int
        val pitchBuffer = pitchBuffer
        var samplePos = position * channels
        var i = 0
        while (i < frames) {
            sample = 0
            for (sj in 0 until stride * channels) {
                sample += samples[i * stride * channels + samplePos + sj].toInt()
            }
            sample /= stride * channels
            pitchBuffer[i] = sample.toShort()
            ++i
        }
    }

    /**
     * ensureCapacity 确保容量，如有必要，创建一个更大的输出缓冲区。
     */
    private fun ensureCapacity(
        bufferIn: ShortArray, frames: Int, newFrames: Int,
    ): ShortArray {
        val capacity = bufferIn.size / channels
        return if (frames + newFrames <= capacity) {
            bufferIn
        } else {
            // Grows to one and a half times the old capacity plus the request, keeping the
            // existing samples. Example: a capacity of 1356 frames that needs 500 more becomes
            // 2534 frames.
            val bufferOut = bufferIn.copyOf((capacity * 3 / 2 + newFrames) * channels)
            bufferOut
        }
    }

    /**
     * findPitchPeriod 查找音高周期，在给定范围 minPeriod 和 maxPeriod 内查找最佳匹配。最佳匹配是 averagePeriod 的最小值。
     */
    private fun findPitchPeriod(samples: ShortArray, position: Int, min: Int, max: Int): Int {
        // Starting bestPeriod at 0 makes the first candidate always pass the best test (sum*0 <
        // 1*p). Starting worstAverageDiff at 0 lets any nonzero sum pass the worst test.
        var bestPeriod = 0
        var worstPeriod = 255
        val minDiff = 1
        val maxDiff = 0

        // 通过评估每个潜在周期长度的平均幅度差函数 (AMDF) 公式，找到样本中最佳的重复图案:
        // sum(|s[i] - sample[i + period]|)
        var worstAverageDiff = maxDiff
        var bestAverageDiff = minDiff
        var p: Int
        var sum: Int
        var diff: Int
        val sampleIndex = position * channels
        if (min <= max) {
            p = min
            while (true) {
                sum = 0
                var i = 0
                while (i < p) {
                    // Compares p samples with the p that follow, so 2*max samples must exist from
                    // sampleIndex; bufferFrames being 2*maxPeriod covers this.
                    diff = samples[sampleIndex + i] - samples[sampleIndex + p + i]
                    sum += abs(diff)
                    ++i
                }
                /**
                 * p 是当前候选周期
                 * 当前周期的平均差异 < 已记录的最小平均差异
                 */
                if (sum * bestPeriod < bestAverageDiff * p) {
                    bestAverageDiff = sum
                    bestPeriod = p
                }

                /**
                 * 当前周期的平均差异 > 已记录的最大平均差异
                 */
                if (sum * worstPeriod > worstAverageDiff * p) {
                    worstAverageDiff = sum
                    worstPeriod = p
                }
                if (p == max) {
                    break
                }
                ++p
            }
        }
        /**
         * 它们分别代表了最小平均差异和最大平均差异。在音频处理中，平均差异通常用于衡量音频样本之间的相似程度
         *
         * 在 processInput 方法中，会根据最小差异比率和最大差异比率来判断是否沿用上一个周期
         */
        minDiffRatio = bestAverageDiff / bestPeriod
        maxDiffRatio = worstAverageDiff / worstPeriod
        return bestPeriod
    }

    /**
     * 从内部输出缓冲区读取数据到给定的缓冲区（实现了时间拉伸算法的输出环节）
     */
    fun readOutput(outputBuffer: ShortBuffer) {
        // Copies as many whole frames as both the target's remaining space and the pending output
        // allow, then shifts the rest to the front.
        val numFrames = min(outputBuffer.remaining() / channels, outputFrames)
        val remainingFrames = outputFrames - numFrames

        /**
         * 计算可读取的帧数（取请求量和可用量的最小值）
         * 调用 outputBuffer.put：将数据从内部输出缓冲区写入外部提供的 outputBuffer 中，仅复制前 numFrames × channels 个样本。
         *
         * 调整输出缓冲区指针：
         * 将内部缓冲区中未被读取的剩余样本，通过 System.arraycopy 移动到缓冲区起始位置，
         * 移动的样本数量为 remainingFrames × channels。
         */
        outputBuffer.put(this.outputBuffer, 0, channels * numFrames)
        outputFrames = remainingFrames // 在当前位置覆盖已复制的样本

        System.arraycopy(
            this.outputBuffer, numFrames * channels, this.outputBuffer, 0, remainingFrames * channels)
    }

    /**
     * 返回输出缓冲区中可用数据的字节数
     */
    fun availableSamples(): Int {
        // The result is in bytes, two per sample, which PcmAudioSource uses to size and limit its
        // byte buffer.
        return outputFrames * channels * 2
    }

    /**
     * 定义处理声音数据的三个不同类别：
     * 当速度大于 1 时，挑选输入音频的多个部分，将它们重叠相加，形成更少的声音输出。
     * 当速度在 0.5 和 1 之间时，将多个部分重叠相加以形成更多输出。
     * 当速度低于 0.5 时，每次复制输入音频的一个音高周期，再接上一段重叠相加的过渡来创建输出。
     * 若采样率比不为 1，随后对新输出的帧做线性插值重采样。
     */
    fun processInput(inBuff: ShortBuffer) {
        var position: Int
        var period: Int
        val numFrames = inBuff.remaining() / channels
        inputBuffer = ensureCapacity(inputBuffer, inputFrames, numFrames)
        // The bulk get copies whole frames only and advances inBuff's position; a trailing partial
        // frame stays in inBuff.
        inBuff[inputBuffer, inputFrames * channels, numFrames * channels]
        inputFrames += numFrames
        position = 0
        val previousFrames = outputFrames
        val s = speedFactor / pitchFactor
        val r = rateRatio * pitchFactor
        // A speed near 1 bypasses stretching: all buffered input is appended to the output at
        // once.
        if (s > 1.00001 || s < 0.99999) {    // 处理不同速度范围的音频数据
            // Input waits until a full window is present, because period detection reads up to
            // bufferFrames frames ahead of position.
            if (inputFrames >= bufferFrames) {
                do {
                    val numOutputFrames: Int
                    // Frames owed from an earlier step pass through unchanged, at most one window
                    // per iteration.
                    if (skipRemaining > 0) {
                        numOutputFrames = min(bufferFrames, skipRemaining)
                        appendSamples(inputBuffer, position, numOutputFrames)
                        skipRemaining -= numOutputFrames
                        position += numOutputFrames
                    } else {
                        // 找到音频信号中的最佳重复周期（用于重叠相加法）
                        var minChecked: Int
                        var maxChecked: Int
                        // Rates above 4000 Hz are searched coarsely first. Example: 44100 Hz gives
                        // stride 11 and periods 10 to 61 on the downsampled buffer, then a fine
                        // search within ±44 frames of period*11, clamped to 110..678.
                        val stride = if (sampleRate > 4000) sampleRate / 4000 else 1
                        if (channels == 1 && stride == 1) {
                            period = findPitchPeriod(inputBuffer, position, minPeriod, maxPeriod)
                        } else {
                            downsampleInto(inputBuffer, position, stride)
                            minChecked = minPeriod / stride
                            maxChecked = maxPeriod / stride
                            period = findPitchPeriod(pitchBuffer, 0, minChecked, maxChecked)
                            if (stride != 1) {
                                minChecked = period * stride - stride * 4
                                maxChecked = period * stride + stride * 4
                                minChecked = max(minPeriod, minChecked)
                                maxChecked = min(maxPeriod, maxChecked)
                                if (channels == 1) {
                                    period = findPitchPeriod(
                                        inputBuffer, position, minChecked, maxChecked)
                                } else {
                                    downsampleInto(inputBuffer, position, 1)
                                    period = findPitchPeriod(pitchBuffer, 0, minChecked, maxChecked)
                                }
                            }
                        }

                        // If this is a high-quality transition within a voiced section then just use the
                        // last period.
                        val foundPeriod = period
                        // Keeps the previous period only when four conditions hold: a match
                        // exists, a previous period exists, the worst average is at most three
                        // times the best, and the best ratio exceeds 1.5 times the previous
                        // search's. prevPeriod still records the period actually found.
                        if (minDiffRatio != 0 && prevPeriod != 0 && maxDiffRatio <= minDiffRatio * 3 && minDiffRatio * 2 > prevPrevPeriod * 3) {
                            period = prevPeriod
                        }
                        prevPrevPeriod = minDiffRatio
                        prevPeriod = foundPeriod

                        // 使用找到的重复周期来合成新的音频帧
                        if (s > 1.0) {
                            val inS = inputBuffer
                            // Example with period 100: s = 3 gives 50 output frames for 150
                            // consumed (ratio 3). s = 1.5 gives 100 output frames for 200
                            // consumed, plus 100 passed through via skipRemaining, so 300 in for
                            // 200 out.
                            if (s >= 2f) {
                                numOutputFrames = (period / (s - 1)).toInt()
                            } else {
                                skipRemaining = ((period * (2 - s)) / (s - 1)).toInt()
                                numOutputFrames = period
                            }
                            outputBuffer = ensureCapacity(outputBuffer, outputFrames, numOutputFrames)//使用 overlapAdd 函数将前一段音频的尾部和后一段音频的头部进行重叠相加：
                            // Crossfades from the segment at position into the one a period later,
                            // dropping one period of input.
                            overlapAdd(numOutputFrames, channels, outputBuffer,
                                outputFrames, inS, position, inS, position + period)
                            outputFrames += numOutputFrames
                            position += numOutputFrames + period
                        } else {
                            val inS = inputBuffer
                            // Example with period 100: s = 0.25 gives 33 extra frames, so 133 out
                            // for 33 consumed. s = 0.75 gives 100 extra frames plus 200 skip
                            // frames, so 400 out for 300 in.
                            if (s < 0.5f) {
                                numOutputFrames = (period * s / (1 - s)).toInt()
                            } else {
                                numOutputFrames = period
                                skipRemaining = (period * (2 * s - 1) / (1 - s)).toInt()
                            }
                            outputBuffer = ensureCapacity(
                                outputBuffer, outputFrames, period + numOutputFrames)

                            // A full period is copied first; then a crossfade runs from the next
                            // period back into the start of the same one, which repeats the audio.
                            System.arraycopy(inS, position * channels, outputBuffer,
                                outputFrames * channels, period * channels)
                            overlapAdd(numOutputFrames, channels, outputBuffer, outputFrames + period,
                                inS, position + period, inS, position)
                            outputFrames += period + numOutputFrames
                            position += numOutputFrames
                        }
                    }
                } while (position + bufferFrames <= inputFrames)

                // 将剩余未处理的输入帧复制到输入缓冲区的开头。
                val remainingFrames = inputFrames - position
                // Unconsumed frames, fewer than bufferFrames once the loop ends, are moved to the
                // front for the next call.
                System.arraycopy(
                    inputBuffer, position * channels, inputBuffer, 0, remainingFrames * channels)
                inputFrames = remainingFrames
            }
        } else {
            appendSamples(inputBuffer, position, inputFrames)
            inputFrames = 0
        }
        // Resampling touches only the frames produced by this call; r is rateRatio times
        // pitchFactor.
        if (r != 1.0f && outputFrames != previousFrames) {
            var iNum: Int
            var iDen: Int
            iNum = sampleRate
            iDen = (sampleRate/r).toInt()
            // Halving keeps iDen*(phaseIndex+1) and iNum*phasePosition within Int range. Example:
            // 44100 with r = 2 starts as 44100/22050 and ends as 11025/5512.
            while (iNum > 16384 || iDen > 16384) {
                iNum /= 2
                iDen /= 2
            }
            val newFrames = outputFrames - previousFrames
            /**
             * 确保重采样缓冲区有足够的容量
             * 拷贝新的音频帧数据到重采样缓冲区
             * 更新输出帧的状态
             */
            resampleBuffer = ensureCapacity(resampleBuffer, resampledFrames, newFrames)
            System.arraycopy(outputBuffer, previousFrames * channels, resampleBuffer,
                resampledFrames * channels, newFrames * channels)
            // Rewinds the output so the resampled frames replace the raw ones just produced.
            outputFrames = previousFrames

            /**
             * 对新的音频帧数据进行重采样
             * 确保输出缓冲区有足够的容量
             * 线性插值，更新输出帧的索引和位置
             */
            resampledFrames += newFrames
            for (i in 0..<resampledFrames - 1) {
                // Emits output frames while the next output time falls before input frame i+1.
                // Each is a linear blend of frames i and i+1 weighted by their distance, where
                // width equals iDen.
                while (iDen * (phaseIndex + 1) > iNum * phasePosition) {
                    outputBuffer = ensureCapacity(outputBuffer, outputFrames, 1)
                    for (c in 0..<channels) {
                        val ratio = iDen * (phaseIndex + 1) - iNum * phasePosition
                        val width = iDen * (phaseIndex + 1) - iDen * phaseIndex
                        outputBuffer[outputFrames * channels + c] = (((width - ratio) * resampleBuffer[(i + 1) * channels + c]
                                + resampleBuffer[i * channels + c] * ratio) / width).toShort()
                    }
                    phasePosition++
                    outputFrames++
                }
                phaseIndex++
                if (phaseIndex == iNum) {
                    phaseIndex = 0
                    // After iNum input steps exactly iDen outputs must have been made; otherwise
                    // Assertions.checkState fails.
                    Assertions.checkState(phasePosition == iDen)
                    phasePosition = 0
                }
            }
            val newResampledFrames = resampledFrames - 1
            if (newResampledFrames == 0) {
                return
            }
            // The last input frame is kept as the left neighbour for the next call's
            // interpolation.
            System.arraycopy(resampleBuffer, newResampledFrames * channels,
                resampleBuffer, 0, (resampledFrames - newResampledFrames) * channels)
            resampledFrames -= newResampledFrames
        }
    }

    internal companion object Overlapper {
        /**
         * overlapAdd 将两个音频片段重叠相加，以实现平滑的过渡。
         */
        private fun overlapAdd(
            frames: Int,
            channelCount: Int,
            out: ShortArray,
            outPos: Int,
            rampDown: ShortArray,
            rampDownPos: Int,
            rampUp: ShortArray,
            rampUpPos: Int,
        ) {
            // Linear crossfade: the rampDown weight falls from 1 to 1/frames while the rampUp
            // weight rises from 0. With frames 0 the inner loop never runs, so no division by zero
            // occurs.
            for (ch in 0..<channelCount) {
                var o = outPos * channelCount + ch
                var r = rampDownPos * channelCount + ch
                var u = rampUpPos * channelCount + ch
                for (i in 0..<frames) {
                    out[o] = ((rampDown[r] * (frames - i) + rampUp[u] * i) / frames).toShort()
                    o += channelCount
                    r += channelCount
                    u += channelCount
                }
            }
        }
    }


}
