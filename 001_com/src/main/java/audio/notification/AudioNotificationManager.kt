/*
 * Posts and keeps up to date one media-style notification for an attached AudioTimeline. On each
 * rebuild it builds a row of rewind, previous, play/pause, next and fast-forward buttons from the
 * player and timeline state. Rebuilds are merged through a main-looper Handler. Message 0 means
 * rebuild. Message 1 carries a cover-load count and rebuilds only if that count is still the
 * newest. Listeners on the timeline and its player post these messages. The first post registers a
 * broadcast receiver for the button intents, and cancelNotification unregisters it. Cover art is
 * requested through NotificationCallback under a "cover-box" key and used only while that key is
 * current.
 */
package audio.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import android.util.Log

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.tencent.wehear.R

import app.getLogger2
import app.media.timeline.AudioTimeline

import audio.player.AudioPlayer

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * 后台播放的媒体通知栏管理
 */
class AudioNotificationManager(
    val context: Context,
    val sessionToken: MediaSessionCompat.Token,
    @DrawableRes private val smallIcon: Int,
    private val callback: NotificationCallback?
) {

    /**
     * Channel and notification ids shared by every instance; the action strings serve both as
     * broadcast actions and as keys of actionMap.
     */
    companion object {

        const val NOW_PLAYING_CHANNEL = "com.tencent.wehear.audio.now_playing"
        /**
         * The same id is passed to notify, cancel and both callbacks, so each post replaces the
         * previous notification rather than adding one.
         */
        const val NOW_PLAYING_NOTIFICATION = 46152

        val ACTION_PLAY = "com.tencent.wehear.audio.play"
        val ACTION_PAUSE = "com.tencent.wehear.audio.pause"
        val ACTION_PREVIOUS = "com.tencent.wehear.audio.prev"
        val ACTION_NEXT = "com.tencent.wehear.audio.next"
        val ACTION_FAST_FORWARD = "com.tencent.wehear.audio.ffwd"
        val ACTION_REWIND = "com.tencent.wehear.audio.rewind"

        /**
         * Has no button of its own; it is only used as the delete intent, and receiving it cancels
         * with sticky set to true.
         */
        const val ACTION_DISMISS = "com.tencent.wehear.audio.dismiss"

        /**
         * Extra that carries instanceId in every button and dismiss broadcast; ActionReceiver
         * compares it with its own id.
         */
        const val INSTANCE_ID_KEY = "INSTANCE_ID"
    }

    var timeline: AudioTimeline? = null
        set(value) {
            // Setting the timeline recomputes three display flags, with null counting as true for
            // each. showPrevNextActions and compactViewEnabled follow isSeekEnabled, while
            // showSeekActions follows hasNext. Every changed flag calls scheduleUpdate, which does
            // nothing before started and queues at most one message 0.
            if ((value?.isSeekEnabled ?: true) != showPrevNextActions) {
                showPrevNextActions = value?.isSeekEnabled ?: true
                scheduleUpdate()
            }

            if ((value?.isSeekEnabled ?: true) != compactViewEnabled) {
                compactViewEnabled = value?.isSeekEnabled ?: true
                scheduleUpdate()
            }

            if ((value?.hasNext ?: true) != showSeekActions) {
                showSeekActions = value?.hasNext ?: true
                scheduleUpdate()
            }

            // Moves both listeners from the old timeline to the new one, so only the attached
            // timeline can trigger rebuilds.
            val previous = field
            if (null != previous) {
                previous.removePlayerListener(playerListener)
                previous.removeListener(timelineListener)
                // Detaching to null removes the notification with sticky false; replacing one
                // timeline with another keeps it.
                if (null == value) {
                    cancelNotification(false)
                }
            }
            field = value
            field?.addPlayerListener(playerListener)
            field?.addListener(timelineListener)
        }

    /**
     * Passed to setColor on every rebuild; the default 0 is used until a caller assigns a color.
     */
    @ColorInt
    var accentColor = 0
    private var showSeekActions = true
    private var showPrevNextActions = true
    private var compactViewEnabled = true
    private var badgeIconType = NotificationCompat.BADGE_ICON_SMALL
    /**
     * Despite its name, this value feeds setColorized; the notification's ongoing flag comes from
     * removeWhenPaused instead.
     */
    private var ongoing = true
    private var visibility = NotificationCompat.VISIBILITY_PUBLIC
    private var priority = NotificationCompat.PRIORITY_HIGH

    /**
     * Becomes true after the first notify registers the receiver, and false again in
     * cancelNotification. It gates scheduleUpdate, cover messages and broadcast handling.
     */
    var started = false
        private set
    /**
     * The action list last given to a builder, compared entry by entry to decide whether the
     * previous builder can be reused.
     */
    private var lastActions: List<NotificationCompat.Action>? = null
    /**
     * Null after a rebuild in which timeline.state was 0 or below; that rebuild cancels the
     * notification.
     */
    private var builder: NotificationCompat.Builder? = null
    /**
     * The "cover-box" key of the most recent cover request; loads that finish under an older key
     * are ignored.
     */
    private var currentKey: String? = null
    private var coverRequest: NotificationCallback.CoverRequest? = null

    /**
     * Volatile so that a bitmap stored by CoverLoadCallback is seen by the main-thread rebuild.
     */
    @Volatile
    private var coverBitmap: Bitmap? = null
    /**
     * Incremented for each accepted cover load and sent as the payload of message 1. Example: two
     * loads finish and post 1 and 2; when message 1 is handled the count is already 2, so only
     * message 2 rebuilds.
     */
    private val bitmapRequestCount = AtomicInteger(0)
    /**
     * Used both as the PendingIntent request code and as the INSTANCE_ID_KEY extra.
     */
    private val instanceId: Int
    /**
     * The variant with no intent keeps the button in its slot, so the row layout stays the same,
     * but tapping it does nothing.
     */
    private val actionMap: Map<String, Pair<NotificationCompat.Action, NotificationCompat.Action>> // 可点击的 action 与无点击事件的 action
    /**
     * The Handler holds the callback, and the callback holds the manager only weakly, so queued
     * messages do not keep the manager alive.
     */
    private val handler: Handler = Handler(Looper.getMainLooper(), OwnerMessageCallback(this))
    private val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val receiver = ActionReceiver()
    private val dismissIntent: PendingIntent
    private val intentFilter = IntentFilter()
    private val playerListener = NotificationPlayerListener()
    private val timelineListener = TimelineListener()
    /**
     * Source of the title and subtitle, and the fallback source for the cover and box strings.
     */
    private val mediaController = MediaControllerCompat(context, sessionToken)
    init {
        instanceId = InstanceCounter.nextId++
        val actions = HashMap<String, Pair<NotificationCompat.Action, NotificationCompat.Action>>()
        // Each entry pairs a button whose PendingIntent broadcasts the action with an identical
        // icon and label that has no intent.
        actions[ACTION_PLAY] = Pair(
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_play,
                context.getString(R.string.audio_play),
                createActionIntent(ACTION_PLAY, context, instanceId)
            ),
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_play,
                context.getString(R.string.audio_play),
                null
            )
        )

        actions[ACTION_PAUSE] = Pair(
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_pause,
                context.getString(R.string.audio_pause),
                createActionIntent(ACTION_PAUSE, context, instanceId)
            ),
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_pause,
                context.getString(R.string.audio_pause),
                null
            )
        )

        actions[ACTION_REWIND] = Pair(
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_rewind,
                context.getString(R.string.audio_rewind),
                createActionIntent(ACTION_REWIND, context, instanceId)
            ),
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_rewind,
                context.getString(R.string.audio_rewind),
                null
            )
        )

        actions[ACTION_FAST_FORWARD] = Pair(
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_ahead,
                context.getString(R.string.audio_fast_forward),
                createActionIntent(ACTION_FAST_FORWARD, context, instanceId)
            ),
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_ahead,
                context.getString(R.string.audio_fast_forward),
                null
            )
        )

        actions[ACTION_PREVIOUS] = Pair(
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_previous,
                context.getString(R.string.audio_previous),
                createActionIntent(ACTION_PREVIOUS, context, instanceId)
            ),
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_previous,
                context.getString(R.string.audio_previous),
                null
            )
        )

        actions[ACTION_NEXT] = Pair(
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_next,
                context.getString(R.string.audio_next),
                createActionIntent(ACTION_NEXT, context, instanceId)
            ),
            NotificationCompat.Action(
                R.mipmap.icon_android_widget_next,
                context.getString(R.string.audio_next),
                null
            )
        )

        this.actionMap = actions
        // Shares its request code with the button intents. The action strings differ, so the
        // system keeps these as separate PendingIntents.
        dismissIntent = createActionIntent(ACTION_DISMISS, context, instanceId)

        // Notification channels exist only from API 26. This one is created with low importance
        // before any notification is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                NOW_PLAYING_CHANNEL,
                context.getString(R.string.audio_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = context.getString(R.string.audio_channel_desc)
            notificationManager.createNotificationChannel(channel)
        }

        // The filter covers the six button actions plus dismiss; it is registered only when the
        // first notification is posted.
        for (action in actionMap.keys) {
            intentFilter.addAction(action)
        }
        intentFilter.addAction(ACTION_DISMISS)
    }

    /**
     * Setting the package keeps the broadcast inside this app. FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing PendingIntent, and FLAG_IMMUTABLE stops other apps from changing them.
     */
    fun createActionIntent(
        action: String,
        context: Context,
        id: Int
    ): PendingIntent {
        val intent = Intent(action).setPackage(context.packageName)
        intent.putExtra(INSTANCE_ID_KEY, id)
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Does nothing until started. The hasMessages check turns a burst of changes into a single
     * rebuild.
     */
    fun scheduleUpdate() {
        if (started && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0)
        }
    }

    private class OwnerMessageCallback(
        owner: AudioNotificationManager
    ) : Handler.Callback {
        private val owner: WeakReference<AudioNotificationManager>

        init {
            this.owner = WeakReference<AudioNotificationManager>(owner)
        }

        /**
         * Message 0 rebuilds whenever a timeline is attached. Message 1 rebuilds only while
         * started and only if obj equals the current bitmapRequestCount. Every other case returns
         * false.
         */
        override fun handleMessage(msg: Message): Boolean {
            val manager = owner.get() ?: return false

            if (0 == msg.what) {
                val t: AudioTimeline = manager.timeline ?: return false
                manager.startOrUpdateNotification(t)
                return true
            }
            val value = msg.obj
            if (1 == msg.what) {
                // The boxed Integer payload is compared by value. For example, a payload of 3
                // matches only while the counter still reads 3.
                if (manager.started && manager.bitmapRequestCount.get() == value) {
                    val t: AudioTimeline = manager.timeline ?: return false
                    manager.startOrUpdateNotification(t)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Logs, then passes the bitmap to the timeline. It is called when a load finishes and again on
     * each rebuild that has a cached bitmap.
     */
    fun applyCover(timeline: AudioTimeline, cover: Bitmap?) {
        getLogger2().warn("PlaylistAudioTimeline",
            "timeline@${timeline.hashCode()}, set coverBitmap setTimelineCover: $cover")
        timeline.setArtwork(cover)
    }

    /**
     * Returns false when there is no player; any player state above 3 counts as playing here.
     */
    fun isPlayerPlaying(timeline: AudioTimeline): Boolean {
        val player = timeline.player ?: return false
        return player.state > 3
    }

    @MainThread
    @Suppress("deprecation")
    fun startOrUpdateNotification(timeline: AudioTimeline) {
        Log.i("AudioNotificationMgr", "startOrUpdateNotification")

        val actions = ArrayList<Pair<String, NotificationCompat.Action>>()
        val oldBuilder = builder
        var builder: NotificationCompat.Builder? = null

        // Uses 0 when the timeline has no player, which yields removeWhenPaused false unless
        // shuffle mode is on.
        val state = timeline.player?.state ?: 0
        val removeWhenPaused: Boolean

        // False only when the player state is below 6 and either the state equals 3 or
        // isShuffleMode(true) is false. Example: state 3 with shuffle on gives false; state 6
        // gives true.
        removeWhenPaused = if (state < 6 && (state == 3 || !timeline.isShuffleMode(true))) {
            false
        } else {
            true
        }

        // Leaves builder null so the method ends in cancelNotification; clearing lastActions makes
        // the next post create a new builder.
        if (timeline.state <= 0) {
            lastActions = null
        } else {
            var hasPrev = false
            var hasRewind = false
            var hasFastForward = false
            var hasNext = false

            // All four flags stay false while timeline.isPlaying, so during playback every side
            // button uses its variant with no intent. When not playing, previous follows
            // hasPrevious, rewind and fast-forward follow positive step lengths, and next follows
            // isShuffleMode(true).
            if (!timeline.isPlaying) {
                hasPrev = timeline.hasPrevious()
                hasRewind = timeline.rewindMs > 0
                hasFastForward = timeline.fastForwardMs > 0
                hasNext = timeline.isShuffleMode(true)
            }

            // The order is rewind, previous, play/pause, next, fast-forward. Example: with both
            // flags true there are five buttons, and play/pause sits at index 2.
            if (showSeekActions) {
                var pair = actionMap[ACTION_REWIND]
                if (null != pair) {
                    if (hasRewind) {
                        actions.add(ACTION_REWIND to pair.first)
                    } else {
                        actions.add(ACTION_REWIND to pair.second)
                    }
                }
            }

            if (showPrevNextActions) {
                var pair = actionMap[ACTION_PREVIOUS]
                if (null != pair) {
                    if (hasPrev) {
                        actions.add(ACTION_PREVIOUS to pair.first)
                    } else {
                        actions.add(ACTION_PREVIOUS to pair.second)
                    }
                }
            }

            // Play and pause always use the variant with an intent, chosen by the same state > 3
            // rule.
            if (isPlayerPlaying(timeline)) {
                var pair = actionMap[ACTION_PAUSE]
                if (null != pair) {
                    actions.add(ACTION_PAUSE to pair.first)
                }
            } else {
                var pair = actionMap[ACTION_PLAY]
                if (null != pair) {
                    actions.add(ACTION_PLAY to pair.first)
                }
            }
            if (showPrevNextActions) {
                var pair = actionMap[ACTION_NEXT]
                if (null != pair) {
                    if (hasNext) {
                        actions.add(ACTION_NEXT to pair.first)
                    } else {
                        actions.add(ACTION_NEXT to pair.second)
                    }
                }
            }

            if (showSeekActions) {
                var pair = actionMap[ACTION_FAST_FORWARD]
                if (null != pair) {
                    if (hasFastForward) {
                        actions.add(ACTION_FAST_FORWARD to pair.first)
                    } else {
                        actions.add(ACTION_FAST_FORWARD to pair.second)
                    }
                }
            }


            // List<NotificationCompat.Action>
            val notificationActions = ArrayList<NotificationCompat.Action>(actions.size)
            for (item in actions) {
                notificationActions.add(item.second)
            }
            // List<String>
            val actionNames = ArrayList<String>(actions.size)
            for (item in actions) {
                actionNames.add(item.first)
            }

            // Entries are the fixed objects from actionMap, so a match means the same variants
            // were chosen in the same order.
            var shouldUpdateActionList = lastActions == null || notificationActions.size != (lastActions?.size ?: 0)
            if (!shouldUpdateActionList) {
                var i = 0
                var size = notificationActions.size
                while (i < size) {
                    if(notificationActions[i] != lastActions?.get(i)) {
                        shouldUpdateActionList = true
                        break
                    }
                    i++
                }
            }

            if (!shouldUpdateActionList) { //i.e. shouldUpdateActionList = false
                // lastActions is set only together with a new builder, which is stored at the end
                // of the method, so reuse always finds a builder. The reused builder keeps its
                // earlier actions, and only the style and content are set again.
                builder = oldBuilder
            } else {
                builder = NotificationCompat.Builder(context, NOW_PLAYING_CHANNEL)
                lastActions = notificationActions
                var i = 0
                var size = notificationActions.size
                while (i < size) {
                    val notificationAction = notificationActions[i]
                    if (null != notificationAction) {
                        builder.addAction(notificationAction)
                    }
                    i++
                }
            }

            val builderCompat = MediaStyle()
            builderCompat.setMediaSession(sessionToken)
            val pauseIndex = actionNames.indexOf(ACTION_PAUSE)
            val playIndex = actionNames.indexOf(ACTION_PLAY)
            // The compact view holds up to three slots in the order previous, play/pause, next.
            // Example: five buttons give [1, 2, 3]. With showPrevNextActions false, the buttons
            // are [rewind, play, fast-forward] and the result is [1].
            val previousIndex = if ((compactViewEnabled)) actionNames.indexOf(ACTION_PREVIOUS) else -1
            val nextIndex = if ((compactViewEnabled)) actionNames.indexOf(ACTION_NEXT) else -1

            val compactViewIndices = IntArray(3)
            var compactViewIndex = 0

            if (previousIndex != -1) {
                compactViewIndices[compactViewIndex] = previousIndex
                compactViewIndex++
            }
            if (isPlayerPlaying(timeline)) {
                // pause icon
                if (pauseIndex != -1) {
                    compactViewIndices[compactViewIndex] = pauseIndex
                    compactViewIndex++
                }
            } else {
                // play icon
                if (playIndex != -1) {
                    compactViewIndices[compactViewIndex] = playIndex
                    compactViewIndex++
                }
            }
            if (nextIndex != -1) {
                compactViewIndices[compactViewIndex] = nextIndex
                compactViewIndex++
            }
            // The copy is trimmed to the number of slots filled, so unused zeros are not passed as
            // indices.
            builderCompat.setShowActionsInCompactView(*compactViewIndices.copyOf(compactViewIndex))

            builder!!.setStyle(builderCompat)

            val dismissIntent = this.dismissIntent

            builder.setDeleteIntent(dismissIntent)
            builder.setBadgeIconType(badgeIconType)
            // removeWhenPaused becomes the ongoing flag, and the ongoing field becomes the
            // colorized flag.
            builder.setOngoing(removeWhenPaused)
            builder.setColor(accentColor)
            builder.setColorized(ongoing)
            builder.setSmallIcon(smallIcon)
            builder.setVisibility(visibility)
            builder.setPriority(priority)
            // Turns off the default sound, vibration and lights.
            builder.setDefaults(0)

            builder.setShowWhen(false)
            builder.setUsesChronometer(false)

            // From API 28 the title is made bold with a TypefaceSpan built from a Typeface. A
            // missing title becomes an empty span, while on older versions the title may be passed
            // as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val title = mediaController.metadata?.description?.title ?: ""

                val newTitle = SpannableString(title)
                newTitle.setSpan(TypefaceSpan(Typeface.DEFAULT_BOLD), 0, newTitle.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                builder.setContentTitle(newTitle) //支持设置SpannableString加粗
            } else {
                builder.setContentTitle(mediaController.metadata?.description?.title)
            }

            builder.setContentText(mediaController.metadata?.description?.subtitle)
            builder.setSubText(null)

            // Timeline metadata takes precedence over session metadata for both strings. Example:
            // cover "a" with no box gives the key "a-null".
            val cover = timeline.metadata?.getString("cover") ?: mediaController.metadata?.getString("cover")
            val box = timeline.metadata?.getString("box") ?: mediaController.metadata?.getString("box")

            val key = "$cover-$box"
            var coverBitmap: Bitmap?
            if (currentKey != key) {
                currentKey = key
                this.coverBitmap = null
                coverRequest = callback?.loadCover(
                    cover,
                    box,
                    CoverLoadCallback(key)
                )
                coverBitmap = null
            } else {
                val currentCover = this.coverBitmap
                // A recycled bitmap is dropped rather than shown, and no new load is started for
                // the same key.
                if (null != currentCover && currentCover.isRecycled) {
                    coverBitmap = null
                    this.coverBitmap = null
                } else {
                    coverBitmap = this.coverBitmap
                }
            }

            val player = timeline.player
            // The large icon is set only when a player exists and a bitmap is cached; the same
            // bitmap is also handed to the timeline.
            if (null != player && null != coverBitmap) {
                getLogger2().warn("PlaylistAudioTimeline",
                    "timeline@${timeline.hashCode()}, set coverBitmap from getOrCreateCurrentLargeIcon, ${coverBitmap.toString()}")
                this@AudioNotificationManager.applyCover(timeline, coverBitmap)

                builder.setLargeIcon(coverBitmap)
            }
            builder.setContentIntent(timeline.createContentIntent())
        }


        // Storing null here means the next rebuild has no builder to reuse.
        this.builder = builder

        if (null == builder) {
            cancelNotification(false)
            return
        }

        // 将 builder 构造成通知
        val notification = builder.build()
        // Posting with the fixed id replaces any notification already shown by this app under that
        // id.
        notificationManager.notify(NOW_PLAYING_NOTIFICATION, notification)
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only this app's
        // broadcasts reach it.
        if (!started) {
            started = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(receiver, intentFilter)
            }
        }
        if (null != callback) {
            // The callback receives removeWhenPaused as its sticky argument.
            callback.onNotificationPosted(NOW_PLAYING_NOTIFICATION, notification, removeWhenPaused)
        }
    }

    /**
     * Acts only while started. It removes queued messages, cancels the notification and
     * unregisters the receiver, ignoring any exception. It then reports sticky to the callback as
     * dismissedByUser.
     */
    fun cancelNotification(sticky: Boolean) {
        if (started) {
            started = false

            // Removes queued rebuilds; message 0 does not check started, so a pending one would
            // post the notification again.
            handler.removeMessages(0)
            handler.removeMessages(1)
            notificationManager.cancel(
                NOW_PLAYING_NOTIFICATION
            )
            try {
                context.unregisterReceiver(receiver)
            } catch (exception: Throwable) {
            }
            if (null != callback) {
                callback.onNotificationCancelled(NOW_PLAYING_NOTIFICATION, sticky)
            }
        }
    }

    /**
     * Only onStateChanged acts. It queues message 0 directly, skipping the started check in
     * scheduleUpdate, so a player state change can post the notification even before started.
     */
    private inner class NotificationPlayerListener : AudioPlayer.PlayerListener {
        override fun onPlaybackInfo(
            player: AudioPlayer,
            selectedMediaId: Long,
            errorMediaId: Int,
            fields: String,
            sid: Long,
            channelId: Int,
            path: String?
        ) {
        }

        override fun onBufferingStarted(player: AudioPlayer) {

        }

        override fun onPositionSegments(
            player: AudioPlayer,
            mediaId: Long,
            seq: Long,
            index: LongArray,
            lastIdx: LongArray
        ) {
        }

        override fun onPositionUpdated(player: AudioPlayer, pos: Long) {
        }

        override fun onPlayCompleted(player: AudioPlayer) {
        }

        override fun onPrepared(player: AudioPlayer) {
        }

        override fun onStateChanged(player: AudioPlayer, last: Int, state: Int) {
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0)
            }
        }

        override fun onError(player: AudioPlayer, err: Int, cause: String?, throwable: Throwable?) {
        }

        override fun onBufferChanged(player: AudioPlayer, percent: Int) {
        }

        override fun onRenderEvent(player: AudioPlayer, selectedMediaId: Int, position: Long) {
        }

    }

    /**
     * Reset and player-metadata events go through the started-gated scheduleUpdate, while
     * onMetadataChanged queues message 0 directly.
     */
    private inner class TimelineListener : AudioTimeline.AudioTimelineListener {

        override fun onTimelineReset(tm: AudioTimeline) {
            scheduleUpdate()
        }

        override fun onMetadataChanged(
            tm: AudioTimeline,
            previous: MediaMetadataCompat?,
            metadata: MediaMetadataCompat?
        ) {
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessage(0)
            }
        }

        override fun onPlayerMetadataChanged(
            tm: AudioTimeline,
            player: AudioPlayer,
            metadata: MediaMetadataCompat
        ) {
            scheduleUpdate()
        }

        override fun onError(
            tm: AudioTimeline,
            err: Int,
            cause: String?,
            throwable: Throwable?
        ) {
        }

        override fun onStateChanged(tm: AudioTimeline, cur: Int) {
        }

        override fun onStart(tm: AudioTimeline) {
        }

        override fun onFinish(tm: AudioTimeline) {
        }

        override fun onTimelineChanged(
            tm: AudioTimeline,
            player: AudioPlayer?,
            selectedMediaId: Long,
            errorMediaId: Long,
            fields: LongArray,
            channelId: LongArray
        ) {
        }
    }

    private inner class ActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts are ignored when no timeline is attached, when not started, or when they
            // come from another manager; the last case is detected because its instance id
            // differs.
            val timeline = timeline ?: return
            // An intent without the extra is ignored.
            if (!started || !intent.hasExtra(INSTANCE_ID_KEY) || intent.getIntExtra(INSTANCE_ID_KEY, instanceId) != instanceId) {
                return
            }
            val action = intent.action
            if (null != action) {
                // Every accepted action string is passed to setMediaId, including dismiss.
                timeline.setMediaId(action)
            }

            // Dismiss also cancels with sticky set to true, which the callback receives as
            // dismissedByUser.
            if (ACTION_DISMISS == intent.action) {
                cancelNotification(true)
            }

        }
    }

    private inner class CoverLoadCallback(private val cacheKey: String) :
        NotificationCallback.CoverCallback {
        override fun onCoverLoaded(v: Bitmap?) {
            // Results for an outdated key are dropped. Otherwise the bitmap, even a null one, is
            // stored, the counter is increased, message 1 is queued with the new count, and the
            // cover is passed to the attached timeline.
            if (cacheKey == currentKey) {
                coverBitmap = v
                val requestCount = bitmapRequestCount.incrementAndGet()
                val timeline : AudioTimeline? = timeline
                handler.obtainMessage(1, Integer.valueOf(requestCount)).sendToTarget()
                if (null != timeline) {
                    applyCover(timeline, v)
                }


            }
        }
    }
}
