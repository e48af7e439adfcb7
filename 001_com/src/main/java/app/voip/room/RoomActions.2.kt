package app.voip.room

import app.datasource2.ZeroFilledData
import app.getLogger2
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import timing.markNow

internal object RoomActions {
    // Reads recorded audio in a loop, reports each frame on the audio status channel and writes it out.
    suspend fun RoomScope.loopGetRecordData() {
        val logger = getLogger2()
        val logTag = "RoomService"
        logger.i(logTag, "loopGetRecordData: start")
        // Prefers the clock's SDK, then the coroutine service's. Without either it throws before
        // anything is acquired.
        val roomSdk = roomClock?.sdk ?: context[CoroutineVoipService.key]?.sdk ?: throw NotInRoomException()
        val validInfo = roomInfo
        val audioStatus = hostInfo
        val audioData = validInfo.audioStatusChannel
        val isRoom = isRoom()
        val resumed = validInfo.waitingUntilJoin()
        if (!resumed) {
            logger.i(logTag, "loopGetRecordData: life cycle destroyed ${validInfo.currentLifecycle()}")
            return
        }
        val param = validInfo.acquireAudioRecord().param
        // One buffer of frameBytes is reused on every read.
        val mapper = ZeroFilledData(param.frameBytes)
        logger.i(logTag, "loopGetRecordData: create buffer with size=${mapper.size}, param=${param}")
        val frameTimeExpected = param.sampleLenInMs
        // 创建计时器
        val timeMark = markNow(System.nanoTime() / 1000000)
        while (true) {
            try {
                logger.d(logTag, "loopGetRecordData: loop start")
                val code = roomSdk.engine.GetConfRecordAudioData(mapper.bytes, mapper.size)
                val lifecycle = validInfo.currentLifecycle()
                // VOIP层音频录制数据 {code}, life cycle={lifecycle}
                logger.d(logTag, "loopGetRecordData: get audio data ret $code, life=$lifecycle")
                // Outside resume, and on read failure, an empty frame is still pushed, so
                // audioStatus gets one frame per iteration.
                val ans = if (lifecycle != RoomEventType.resume) {
                    if (isRoom && audioStatus != null) {
                        audioStatus.pushFrame(param.frameBytes, null)
                    }
                    0
                } else if (code != 0) {
                    // trySend never suspends. If the channel rejects the failure record, only the
                    // log shows it.
                    val offer = audioData.trySend(RoomRecordData(-1, frameTimeExpected, code))
                    logger.w(logTag, "loopGetRecordData: get data from voip failed, ret=$code, offer=${offer.isSuccess}")
                    if (isRoom && audioStatus != null) {
                        audioStatus.pushFrame(param.frameBytes, null)
                    }
                    -1
                } else {
                    // 正常情况
                    val volume = kotlinx.coroutines.m_2.b(mapper, 0, mapper.size)
                    val duration = if (mapper.size < 1) {
                        0L
                    } else {
                        // 计算本次录音帧的时长(ms)
                        kotlinx.coroutines.m_2.a(mapper.size.toLong(), param)
                    }
                    audioData.trySend(RoomRecordData(volume, duration, code))
                    // 写出录音Buffer数据
                    if (isRoom) {
                        // 发送音频流数据
                        try {
                            // A write failure marks the lifecycle recordError but does not stop
                            // the loop or skip pushFrame.
                            receiveAudioData(mapper)
                        } catch (e: Throwable) {
                            logger.e(logTag, "loopGetRecordData: write record data failed", e)
                            // 录音线程失败更新状态
                            validInfo.sendLifecycleCode(RoomEventType.recordError)
                        }
                        if (audioStatus != null) {
                            audioStatus.pushFrame(param.frameBytes, mapper)
                        }
                        2
                    } else {
                        1
                    }
                }
                // ans: 0 非resume状态, -1 获取失败, 1 未写出, 2 已写出
                val deadline = timeMark.advance(frameTimeExpected)
                // Remaining time to this frame's deadline. With a 20 ms frame and 5 ms spent in
                // the body, the wait is 15 ms. An overrun gives zero or less, so the next read
                // starts at once.
                val delayTime = deadline - System.nanoTime() / 1000000
                logger.d(logTag, "loopGetRecordData: loop end, delay=${delayTime}, ans=$ans")
                // 短暂延时
                if (delayTime > 0L) {
                    delay(delayTime)
                }
            } catch (e: CancellationException) {
                logger.i(logTag, "loopGetRecordData: job canceled", e)
                return
            } catch (e: Throwable) {
                // Other errors only get logged and the loop goes on. An error thrown before the
                // delay skips that iteration's wait.
                logger.e(logTag, "loopGetRecordData: occur error during recording", e)
            }
            if (validInfo.currentLifecycle() == RoomEventType.destroyed) {
                logger.i(logTag, "loopGetRecordData: life cycle destroyed")
                break
            }
        }
    }
}
