/*
 * Receives Firebase Cloud Messaging pushes, shows each one as a system notification that opens
 * SplashActivity, and saves refreshed registration tokens. onMessageReceived copies the title,
 * body and image URL into fields. displayNotification then builds the notification, downloading
 * the image through getBitmapfromUrl when a URL is given. onNewToken writes the token to
 * SessionManager, where RegistrationIntentService reads it before calling the server.
 */
package com.dorlevex.videos.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorlevex.videos.R;
import com.dorlevex.videos.SessionManager;
import com.dorlevex.videos.SplashActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = CustomFirebaseMessagingService.class.getSimpleName();
    /**
     * Counts the notifications shown by this service instance; each notification shows the running
     * count, so the third message displays 3.
     */
    private int numMessages = 0;
    private SessionManager sessionManager;

    /**
     * The same ID is passed to notify every time, so a new notification replaces the one still
     * showing instead of stacking with it.
     */
    private int notificationID=100;
    /**
     * These values are kept between messages, so a message with neither a data payload nor a
     * notification part is shown with the previous message's values, or with nulls on the first
     * message.
     */
    String title,message,image;
    private NotificationManager mNotificationManager;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            title=remoteMessage.getData().get("title");
            message=remoteMessage.getData().get("body");
            image=remoteMessage.getData().get("icon");
        }
        // This check runs after the data payload, so when both parts are present the
        // notification's title and body win. The image URL then comes from the data key "image"
        // instead of "icon".
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            title=remoteMessage.getNotification().getTitle();
            message=remoteMessage.getNotification().getBody();
            image=remoteMessage.getData().get("image");
        }
        displayNotification(getApplicationContext(), title, message,image);

    }

    protected void displayNotification(Context context, String title, String message,String image) {
        Log.i("Start", "notification");


        Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setTicker("Message from " + getResources().getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(bitmap);
        builder.setNumber(++numMessages);

        System.out.println("Push image:"+image);
        // Big picture style is used only when a URL is given and its download decodes to a bitmap;
        // in every other case the message is shown expanded as big text.
        if(image==null) {
            //big text style
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
        } else {

            // Downloads on the calling thread and blocks until done; it returns null on any
            // failure, which leads to the text style below.
            Bitmap pic = getBitmapfromUrl(image);
            if (pic != null) {
                //big picture
                Notification.BigPictureStyle style = new Notification.BigPictureStyle();
                style.setBigContentTitle(title);
                style.bigPicture(pic);
                builder.setStyle(style);
            }  else {
                //big text style
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(message);
                builder.setStyle(bigTextStyle);
            }
        }

        // A tap starts SplashActivity on top of its declared parent stack. FLAG_UPDATE_CURRENT
        // with request code 0 reuses any existing pending intent and replaces its extras.
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(SplashActivity.class);
        taskStackBuilder.addNextIntent(notificationIntent);

        builder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // From Android 8.0 a notification must name a channel. Creating a channel with an existing
        // ID doesn't reset it, so this can run on every message. The channel sound is set to null,
        // so the sound from DEFAULT_ALL doesn't play on these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID =  this.getResources().getString(R.string.default_notification_channel_id);

            String appName = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    appName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null,null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        mNotificationManager.notify(notificationID, builder.build());
    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token: " + token);
        // Stores the new token so that RegistrationIntentService can send it with its next server
        // call.
        sessionManager=new SessionManager(getApplicationContext());
        sessionManager.storeToken(token);

    }
    /**
     * Opens a connection to the URL and decodes the response body. A malformed URL or an I/O error
     * returns null instead of throwing, and so does data that can't be decoded.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        } finally {
            // Closes the stream and frees the connection, whether or not the download worked.
            if (connection != null) connection.disconnect();
        }
    }
}
