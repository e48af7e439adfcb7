/*
 * Decides whether an incoming custom command is meant for this user, then routes it by `data.type`
 * into the room's channels or into `RoomActions`. `execute` reads the current uid and the
 * `CoroutineRoomInfo` from the coroutine context, so it must run in a coroutine that carries room
 * info or it throws `NotInRoomException`; `handleCustomEvent` fetches that room info again in each
 * branch. Type 7 first removes the sender from the shared `streamIdMap` and, for a host, from
 * `activeIds`, using compare-and-set retry loops, before it forwards the reply. Types 8 and 9 only
 * take effect for the host, and every non-throwing path of `execute` returns true.
 */
package app.live

import app.getCurrentSession
import app.datasource.getUserId
import app.event.ActionBuilder
import app.logger
import app.user.UserService
import app.util.add
import app.voip.room.CoroutineRoomInfo
import app.voip.room.RoomActions
import app.voip.room.RoomQuestion
import app.voip.room.TargetedCustomCommand
import app.voip.room.requireHost
import com.tencent.weread.ds.hear.voip.room.CustomCommandEventData
import com.tencent.weread.ds.hear.voip.room.NotInRoomException
import kotlin.coroutines.coroutineContext

internal class CustomCommandEvent(
    val data: CustomCommandEventData,
    val sender: Long, /* 发送者 vid */
    val receiver: Long /* 接收者 vid，0 表示全体广播，1 表示只发给主持人 */
) : ActionBuilder() {

    override suspend fun execute(): Boolean {
        val currentUid = getUserId(getCurrentSession())
        val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
        val isHost = roomInfo.roomInfo.isHost
        // Matching runs top to bottom: receiver 0 or the current uid is delivered directly, 1 only
        // reaches a host, and any other value falls through to the final log line.
        when (receiver.toLong()) {
            // This branch is tested before `1L`, so if the current uid were 1 the event would be
            // handled as a direct delivery without any host check.
            0L, currentUid.toLong() -> {
                // receiver = 0，全体广播
                // receiver = currentUid，直接单发给我
                handleCustomEvent()
                return true
            }

            1L -> {
                // receiver = 1，只发给主持人
                if (!isHost) {
                    logger.error("VoipEventDomain", "execute: custom event send to host not you, ignored")
                    return true
                }
                handleCustomEvent()
                return true
            }
        }
        logger.error("VoipEventDomain", "execute: custom event not send to you, ignored")
        // A mismatched receiver is still reported as handled, so the caller treats ignored and
        // processed events the same way.
        return true
    }

    suspend fun handleCustomEvent() {
        when (data.type) {
            4 -> {
                /* 倒计时事件，主持人忽略 */
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                // Countdown events are forwarded only for non-hosts.
                if (roomInfo.roomInfo.isHost) {
                    logger.error("VoipEventDomain", "handleCustomEvent: host just ignore countdown event")
                    return
                }
                roomInfo.hostStatusChannel.send(
                    TargetedCustomCommand(
                        sender,
                        data
                    )
                )
            }

            5 -> {
                // The sender's user record travels with the question, and a null message becomes
                // an empty string.
                val user = UserService.select(sender)
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                roomInfo.memberStatusChannel.send(
                    RoomQuestion(
                        senderVid = sender,
                        senderUser = user,
                        msg = data.msg ?: ""
                    )
                )
            }

            6 -> {
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                // When `actualFromVid` is null, 1 is recorded in `joinedUids`, and this happens
                // before the command is forwarded.
                val fromStreamId = data.actualFromVid ?: 1L
                roomInfo.joinedUids.add(fromStreamId)
                roomInfo.hostStatusChannel.send(
                    TargetedCustomCommand(
                        sender,
                        data
                    )
                )
            }

            7 -> {
                /* 对邀请的回应，先把发送者移出邀请表 */
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                val streamIdMap = roomInfo.streamIdMap
                var invited = false
                // Compare-and-set retry: read a snapshot, stop if the sender is absent, otherwise
                // try to store a copy without the sender and retry if another coroutine changed
                // the map first. `invited` becomes true only for the call that did the removal, so
                // if two replies come from sender 42, only the first one sees invited=true.
                while (true) {
                    val current = streamIdMap.value
                    if (!current.containsKey(sender)) {
                        break
                    }
                    val updated = current.toMutableMap().apply { remove(sender) }.toMap()
                    if (streamIdMap.compareAndSet(current, updated)) {
                        invited = true
                        break
                    }
                }
                if (roomInfo.roomInfo.isHost) {
                    val micTakenVidSet = coroutineContext.requireHost.activeIds
                    var nowHasSlot = false
                    // The same retry pattern on the host's `activeIds`; `nowHasSlot` is true only
                    // if this call removed the sender.
                    while (true) {
                        val current = micTakenVidSet.value
                        if (!current.contains(sender)) {
                            break
                        }
                        if (micTakenVidSet.compareAndSet(current, current - sender)) {
                            nowHasSlot = true
                            break
                        }
                    }
                    // A host accepts the reply if the sender was in either set, so a sender found
                    // only in `activeIds` still gets through.
                    if (!invited && !nowHasSlot) {
                        logger.warn(
                            "VoipEventDomain",
                            "handleCustomEvent: not in invite set $sender， invite is ${streamIdMap.value}, suggest is ${micTakenVidSet.value.joinToString()}"
                        )
                        return
                    }
                    // A refusal skips `onAcceptInviteAnchor` but is still forwarded below.
                    if (data.accept) {
                        RoomActions.onAcceptInviteAnchor(sender)
                    }
                } else if (!invited) {
                    logger.warn(
                        "VoipEventDomain",
                        "handleCustomEvent: not in invite set $sender, now is ${streamIdMap.value}"
                    )
                    return
                }
                // The sender has already been removed from the tables by this point, so a dropped
                // redirected reply still clears its invitation.
                if (data.actualToVid != null) {
                    /* 不能重定向到其他人 */
                    logger.error(
                        "VoipEventDomain",
                        "handleCustomEvent: answer should be redirect to vid=${data.actualToVid}"
                    )
                    return
                }
                roomInfo.hostStatusChannel.send(
                    TargetedCustomCommand(
                        sender,
                        data
                    )
                )
            }

            8 -> {
                /* 只有主持人处理重定向邀请 */
                val actualToId = data.actualToVid
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                // Both conditions are required: only a host acts, and only when a target vid is
                // present, passing that target and the requesting sender.
                if (!roomInfo.roomInfo.isHost || actualToId == null) {
                    logger.warn("VoipEventDomain", "handleCustomEvent: illegal event, just ignored, data=$data")
                    return
                }
                RoomActions.inviteAnchorByRequest(
                    actualToId,
                    sender
                )
            }

            9 -> {
                /* 只有主持人处理批量邀请 */
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                if (!roomInfo.roomInfo.isHost) {
                    logger.warn("VoipEventDomain", "handleCustomEvent: illegal event, just ignored, data=$data")
                    return
                }
                // An empty set is dropped before `actualInviteAnchor` is called.
                if (data.vidSet.isEmpty()) {
                    logger.error(
                        "VoipEventDomain",
                        "handleCustomEvent: empty vid set, just ignored"
                    )
                    return
                }
                RoomActions.actualInviteAnchor(data.vidSet, sender)
            }

            else -> {
                // Any other type is forwarded unchanged to `hostStatusChannel`, whatever the role.
                val roomInfo = coroutineContext[CoroutineRoomInfo] ?: throw NotInRoomException()
                roomInfo.hostStatusChannel.send(TargetedCustomCommand(sender, data))
            }
        }
    }

    override fun toString() = "CustomCommandEvent(data=$data, sender=$sender, receiver=$receiver)"
}
