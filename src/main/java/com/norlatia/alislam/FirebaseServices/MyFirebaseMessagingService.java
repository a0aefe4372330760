/*
 * Turns incoming FCM data messages into system notifications, after downloading the images they
 * need. onMessageReceived fills a new ShowNotification task with the message's values and starts
 * it on the main thread. The task downloads the bitmaps in the background, then copies everything
 * into the service fields in onPostExecute. It then calls customNotification when a banner URL is
 * present, or sendNotification when not. Both builders read only the service fields, so they work
 * only after that copy. Each builder posts under its own fixed id, so a newer notification of one
 * kind replaces the older one of that kind.
 */
package com.norlatia.alislam.FirebaseServices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norlatia.alislam.R;
import com.norlatia.alislam.activities.SplashActivity;
import com.norlatia.alislam.utilities.Utillities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Turns FCM data messages into notifications. Each message's values go to its own ShowNotification
 * task, which hands them to the fields on the main thread just before its notification is built, so
 * a second message can't overwrite them while an earlier task is still running.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * doInBackground reads this as the logo URL; when it is null or empty, the app icon is decoded
     * instead.
     */
    private String SmallImageLogo = null;
    private String ShortDesc = null;
    private String Title=null ;
    private String RedirectLink = null;
    private String CategoryID = null;
    private String CategoryTypeID = null;
    private String PlayListCode = null;
    private String KeyWord = null;
    /**
     * Copied from the task in onPostExecute; customNotification uses them as the large icon and
     * the big picture.
     */
    Bitmap SmallImageLogoBitmap=null,BannerImageBitmap=null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only messages that carry at least one data entry reach here; a message with an empty
            // data map posts nothing from this service.
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            final ShowNotification showNotification = new ShowNotification();
            // A key missing from the map gives null. customNotification then uses the app name as
            // the title, and a null RedirectLink makes a tap open SplashActivity.
            showNotification.ShortDesc=remoteMessage.getData().get("body");
            showNotification.Title = remoteMessage.getData().get("title");
            showNotification.BannerImage = remoteMessage.getData().get("BannerImage");
            showNotification.RedirectLink = remoteMessage.getData().get("RedirectLink");
            // AsyncTask has to be started from the main thread and onMessageReceived is called off
            // it, so execute is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNotification.execute();
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification() {
        PendingIntent pendingIntent = null;

        // A null or empty RedirectLink opens SplashActivity. A value that contains "http" anywhere
        // goes to SplashActivity as the url extra. Any other value is treated as a package name.
        if (RedirectLink != null
                && !RedirectLink.isEmpty()) {
            if (RedirectLink.contains("http")) {
                Intent linkIntent = new Intent(this, SplashActivity.class);

                linkIntent.putExtra("url", RedirectLink);

                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
                // with request code 0, so the newest url is the one delivered; FLAG_ONE_SHOT lets
                // it fire only once.
                pendingIntent = PendingIntent.getActivity(this, 0, linkIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent appIntent = null;
                // If the package is not installed the tap opens its store page; if it is
                // installed, the app is launched directly.
                if (!Utillities.appInstalledOrNot(RedirectLink, getApplication())) {


                    try {
                        appIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + RedirectLink));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        appIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + RedirectLink));
                    }


                } else {


                    appIntent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(RedirectLink);
                }

                pendingIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_ONE_SHOT);

            }
        } else {
            Intent intentMain = new Intent(this, SplashActivity.class);
            // CLEAR_TOP brings an existing SplashActivity to the top rather than stacking another
            // one above it.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            pendingIntent = PendingIntent.getActivity(this, 0, intentMain, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon)
                .setContentTitle(Title)
                .setContentText(ShortDesc)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // With fixed id 0 each plain notification replaces the previous plain one, while banner
        // notifications use id 1 and stay beside it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void customNotification(){
        // Builds the banner variant from the service fields, which onPostExecute must fill before
        // this runs.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent;
        PendingIntent pendingIntent = null;

        if (RedirectLink != null
                && !RedirectLink.isEmpty()) {
            if (RedirectLink.contains("http")) {
                Intent linkIntent = new Intent(this, SplashActivity.class);

                linkIntent.putExtra("url", RedirectLink);

                pendingIntent = PendingIntent.getActivity(this, 1, linkIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent appIntent = null;
                if (!Utillities.appInstalledOrNot(RedirectLink, getApplicationContext())) {


                    try {
                        appIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + RedirectLink));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        appIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id="
                                        + RedirectLink));
                    }


                } else {


                    appIntent = getApplicationContext().getPackageManager()
                            .getLaunchIntentForPackage(RedirectLink);
                }

                pendingIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_ONE_SHOT);

            }
        } else {
            intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On API levels below 16 this method posts nothing.
        if(Build.VERSION.SDK_INT >= 16) {
            NotificationCompat.Builder notif = new NotificationCompat.Builder(this);
            notif.setSmallIcon(R.mipmap.icon);
            notif.setContentIntent(pendingIntent);
            notif.setSound(defaultSoundUri);
            notif.setAutoCancel(true);
            // Writes the app_name fallback into the Title field itself. The next message's task
            // overwrites it before its notification is built.
            if(Title==null||Title.isEmpty()){
                // For a message with no title, the app name is used, and the fallback below then
                // repeats it as the text.
                Title=getApplicationContext().getResources().getString(R.string.app_name);
            }
            // When ShortDesc is empty, both the content text and the expanded summary show the
            // title. So a message with only a title shows that title twice.
            if(ShortDesc!=null&&!ShortDesc.isEmpty()){
                notif.setContentText(ShortDesc);
                bigPictureStyle.setSummaryText(ShortDesc);
            }else{
                notif.setContentText(Title);
                bigPictureStyle.setSummaryText(Title);
            }

            // This is the downloaded banner, or null when all five download attempts failed.
            bigPictureStyle.bigPicture(BannerImageBitmap);
            notif.setContentTitle(Title);
            notif.setLargeIcon(SmallImageLogoBitmap);
            notif.setStyle(bigPictureStyle);

            // Id 1 means each banner notification replaces the previous banner notification.
            notificationManager.notify(1, notif.build());
        }
    }

    private class ShowNotification extends AsyncTask<String,Void,Bitmap> {
        // This message's values; they shadow the service's fields, which get them in onPostExecute.
        private String BannerImage, ShortDesc, Title, RedirectLink;
        private Bitmap SmallImageLogoBitmap, BannerImageBitmap;

        @Override
        protected Bitmap doInBackground(String... params) {

            // Each image gets up to five tries. The loop stops once a bitmap is decoded, but the
            // one-second delay follows every try, a successful one included. For example, success
            // on the second try costs two downloads and about 2 s of sleep. Five failures cost
            // about 5 s and leave the bitmap null.
            int loadingAttempt=5;
            if(SmallImageLogo!=null&&!SmallImageLogo.isEmpty()) {
                for(int i=0;i<loadingAttempt&&SmallImageLogoBitmap==null;i++) {
                    SmallImageLogoBitmap = getBitmapFromURL(SmallImageLogo);
                    attemptDelay(1000);
                }
            }
            else{
                SmallImageLogoBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.icon);
            }

            if(BannerImage!=null&&!BannerImage.isEmpty()) {
                for(int i=0;i<loadingAttempt&&BannerImageBitmap==null;i++) {
                    BannerImageBitmap = getBitmapFromURL(BannerImage);
                    attemptDelay(1000);
                }
            }
            else {
                BannerImageBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),R.mipmap.icon);
            }
            // The result is unused; the bitmaps reach onPostExecute through this task's own
            // fields.
            return null;
        }
        private void attemptDelay(int time){
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            MyFirebaseMessagingService.this.ShortDesc = ShortDesc;
            MyFirebaseMessagingService.this.Title = Title;
            MyFirebaseMessagingService.this.RedirectLink = RedirectLink;
            MyFirebaseMessagingService.this.SmallImageLogoBitmap = SmallImageLogoBitmap;
            MyFirebaseMessagingService.this.BannerImageBitmap = BannerImageBitmap;
            try{
                // The choice rests on this task's BannerImage URL, not on the bitmap. A non-empty
                // URL picks the big-picture notification even when its download failed.
                if(BannerImage!=null&&!BannerImage.isEmpty()) {
                        customNotification();
                }
                else{
                    sendNotification();
                }
            } catch (Exception e) {
                // Any exception from building or posting is only printed, so one bad message
                // doesn't stop the service.
                e.printStackTrace();

            }

        }
    }


    /**
     * Downloads and decodes an image from src. It returns null when the URL is malformed, the
     * connection fails, or the bytes can't be decoded. It blocks on the network, so it must run
     * off the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap=null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
        } finally {
            if (connection != null) {
                // Disconnect runs after success and failure alike.
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
