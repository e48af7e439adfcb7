// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served: the receiver base class the SDK
// hands its results and messages to, by broadcasts to the app's receiver. A notification message that arrives
// (ACTION_MESSAGE_ARRIVED) is shown by the SDK itself; tapping it hands the message back as clicked. A message
// on ACTION_RECEIVE_MESSAGE that was not clicked is a pass-through message.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    /** The MiPushMessage (Serializable) of a message broadcast. */
    public static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_CLICKED = "clicked";
    private static final String EXTRA_COMMAND = "command";
    private static final String EXTRA_REG_ID = "regId";
    private static final String CHANNEL_ID = "mipush";
    private static final AtomicInteger nextNotifyId = new AtomicInteger(1);

    static void sendCommandResult(Context context, String command, String regId) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_REG_ID, regId);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushMessage pushMessage = (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (pushMessage != null) {
            if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
                notify(context, pushMessage);
                onNotificationMessageArrived(context, pushMessage);
            } else if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
                onNotificationMessageClicked(context, pushMessage);
            } else {
                onReceivePassThroughMessage(context, pushMessage);
            }
            return;
        }
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command == null) {
            return;
        }
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        MiPushCommandMessage message = regId == null
                ? new MiPushCommandMessage(command, null, ErrorCode.ERROR_SERVICE_UNAVAILABLE, "not registered")
                : new MiPushCommandMessage(command, Collections.singletonList(regId), ErrorCode.SUCCESS, null);
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            onReceiveRegisterResult(context, message);
        }
        onCommandResult(context, message);
    }

    /** Shows a notification message; its tap comes back to this receiver as a click. */
    private void notify(Context context, MiPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notifyId = nextNotifyId.getAndIncrement();
        Intent click = new Intent(ACTION_RECEIVE_MESSAGE);
        click.setClassName(context, getClass().getName());
        click.putExtra(EXTRA_MESSAGE, message);
        click.putExtra(EXTRA_CLICKED, true);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Deprecated
    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
