/*
 * Runs as a foreground service that keeps a persistent notification up and takes commands from
 * other components through a Messenger binder. Each incoming message first brings this app's task
 * to the front and starts MainActivity, then is turned into a local broadcast with action
 * LB_ACTION_NAME whose extras are "type" (the message's what), "key1" and "key2". The broadcast is
 * posted 500 ms after the activity start on the same thread the messages arrive on. onCreate must
 * run before any message, because it sets up the broadcast and notification managers that the
 * other methods use.
 */
package com.dm.dmmapnavigation.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;

import java.util.List;

public class KeepNotificationService extends Service {

    /**
     * Action of the local broadcast sent by doAction, so receivers must register for exactly this
     * string and read the int "type" and the string extras "key1" and "key2".
     */
    public static final String LB_ACTION_NAME = "dm-action-audio-control";
    /**
     * Same id is passed to startForeground, so the service's foreground notification is always
     * this one.
     */
    private static final int NOTIFICATION_ID = 1;

    private LocalBroadcastManager broadcastManager;
    private NotificationManager mNotificationManager;

    /**
     * Bound to the looper of the thread that constructs the service, which for an Android service
     * is the main thread, so handleMessage, wakeUp and the delayed broadcast all run there.
     */
    private final Handler exportedInterfaceHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            wakeUp();
            Bundle bundle = msg.getData();
            String key1 = null;
            String key2 = null;
            // A message whose data lacks "key1" or "key2" still goes through, and the broadcast
            // then carries null for the missing extra.
            if (bundle != null) {
                key1 = bundle.getString("key1");
                key2 = bundle.getString("key2");
            }
            doAction(msg.what, key1, key2);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets a new Messenger around the same handler, so all bound clients feed one
        // message queue.
        return new Messenger(exportedInterfaceHandler).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on creation, so the service enters the foreground whether it was started or only
        // bound.
        startNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system recreate the service after killing it, possibly with a null
        // intent, which this method never reads.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // cancelAll clears every notification this app posted, not only NOTIFICATION_ID.
        mNotificationManager.cancelAll();
        stopSelf();
        stopForeground(true);
        super.onDestroy();
    }

    private void startNotification() {
        // Channels exist only from Android O on, and the id created here must match the
        // setChannelId value below or the notification has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.dm.dmmapnavigation", "Channel One", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext()).setChannelId("com.dm.dmmapnavigation").setContentTitle(getString(R.string.app_name)).setContentText("正在后台为您服务").setSmallIcon(R.mipmap.icon).setLargeIcon(largeIcon);
        } else {
            builder = new Notification.Builder(getApplicationContext()).setContentTitle(getString(R.string.app_name)).setContentText("正在后台为您服务").setSmallIcon(R.mipmap.icon).setLargeIcon(largeIcon);
        }

        Notification notification = builder.build();
        // Tapping the notification opens MainActivity, and CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance instead of stacking another copy.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        startForeground(NOTIFICATION_ID, notification);
    }

    private void wakeUp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks are scanned in the order the system returns them, most recent first. If this app's
        // task is at index 0 it is already in front and nothing moves; if the list is [other,
        // ours], the match at i = 1 moves our task forward. Only the first matching task is
        // considered.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            Log.d("DM_DEBUG", "task: " + task.topActivity.getPackageName());
            if (getPackageName().equals(task.topActivity.getPackageName())) {
                if (i != 0) {
                    Log.d("DM_DEBUG", "weak_up");
                    am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
                break;
            }
        }
        // The activity start always happens, whether or not a task was found or moved. NEW_TASK is
        // needed because the start comes from a service context, and SINGLE_TOP with CLEAR_TOP
        // hand the intent to an existing MainActivity.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    private void doAction(final int type, String key1, String key2) {
        // The intent is final so the delayed runnable can capture it unchanged.
        final Intent intent = new Intent(LB_ACTION_NAME);
        intent.putExtra("type", type);
        intent.putExtra("key1", key1);
        intent.putExtra("key2", key2);
        // new Handler() uses the current thread's looper, here the one handleMessage runs on, so
        // the broadcast is sent from that thread 500 ms after wakeUp issued its activity start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("DM_DEBUG", "send broadcast -> type: " + type);
                broadcastManager.sendBroadcast(intent);
            }
        }, 500);
    }
}
