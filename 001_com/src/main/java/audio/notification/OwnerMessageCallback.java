/*
 * Handler callback that turns messages into notification work on its AudioNotificationManager,
 * reading the manager's current timeline on every message.
 */
package audio.notification;

import android.os.Handler;
import android.os.Message;

import app.media.timeline.AudioTimeline;

public final class OwnerMessageCallback implements Handler.Callback {
    public final AudioNotificationManager manager;

    public OwnerMessageCallback(AudioNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        AudioNotificationManager owner = this.manager;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "it");
        int what = message.what;
        // Codes other than 0 and 1 return false, so the Handler's own handleMessage still runs for
        // them.
        boolean handled = true;
        // 0: show or update the notification, 1: rebuild it if it was already started
        if (what != 0) {
            if (what != 1) {
                handled = false;
            } else {
                AudioTimeline timeline = owner.getTimeline();
                // A rebuild needs both a timeline and a started notification; without them message
                // 1 is reported as handled but changes nothing. The old notification is cancelled
                // before it is started again.
                if (timeline != null && owner.getStarted()) {
                    owner.cancelNotification(false);
                    owner.startOrUpdateNotification(timeline);
                }
            }
        } else {
            AudioTimeline timeline = owner.getTimeline();
            // Without a timeline, message 0 is still reported as handled but changes nothing.
            if (timeline != null) {
                owner.startOrUpdateNotification(timeline);
            }
        }
        return handled;
    }
}
