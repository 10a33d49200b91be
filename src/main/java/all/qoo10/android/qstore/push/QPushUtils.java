/*
 * Builds and posts status-bar notifications for push messages in four layouts: plain big text, a
 * custom small layout with an optional small image, a big picture, and a full custom image. Each
 * public builder takes a MessageData, a click Intent and an optional bitmap. It turns the message
 * sequence number into an int notification ID with getPushSeqNo and wraps the Intent in a
 * task-stack PendingIntent under that same ID. It then posts through NotificationManager, using
 * the legacy Notification API below Ice Cream Sandwich. clearNotification derives the ID the same
 * way, so it removes the notification posted for the same sequence number.
 */
package all.qoo10.android.qstore.push;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.main.MainActivity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import net.sytador.qlibrary.Log.Logger;

/**
 * @ 유틸이나 동일 플랫폼 등등 클래스의 상관관계가 없기 때문에 일단 모아놓을 클래스로 사용 하기
 */
public class QPushUtils {


    /**
     * 기본 형태의 푸시 메세지를 보여주는 setNotification 메서드
     * @param context
     * @param messageData 푸쉬 메세지 의 데이터 모음
     * @param pushIntent 푸쉬 메세지를 클릭 했을때 작동 할 intent
     */
    public static void setNotificationInfoDefault(Context context,  TotalMessageHelper.MessageData messageData, Intent pushIntent) {
        // The expanded view shows the full content text with the app name as summary, while the
        // collapsed view uses the title and content set on the builder below.
        android.support.v4.app.NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(messageData.title);
        style.setSummaryText(context.getString(R.string.app_name));
        style.bigText(messageData.content);

        // Because the request code and intent match, the following getNotificationPedingIntent
        // call would otherwise return the existing PendingIntent with updated extras; cancelling
        // it here makes that call create a new one on API 19 only.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){  //API 19 에서는 기존 PendingIntent 를 먼저 취소
            getNotificationPedingIntent(context, getPushSeqNo(messageData.messageSeqNo), pushIntent).cancel();
        }

        PendingIntent pendingIntent = getNotificationPedingIntent(context , getPushSeqNo(messageData.messageSeqNo), pushIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(messageData.iconResourceId)
                .setTicker(messageData.content)
                .setContentTitle(messageData.title)
                .setContentText(messageData.content)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(style);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Accent colour is applied only on Lollipop and later, where the builder supports it.
            builder.setColor(context.getResources().getColor(R.color.push_background_color));//배경 색상 지정
        }

        // The large icon is always the launcher bitmap, independent of messageData.iconResourceId,
        // which only drives the small icon.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
        builder.setLargeIcon(icon);

        // Only vibration comes from defaults; sound is set explicitly to the default notification
        // ringtone, and lights are not requested on this path.
        builder.setDefaults(Notification.DEFAULT_VIBRATE);     //진동
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));


        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Below API 14 the support builder output is not used; a legacy Notification is filled by
        // hand instead, with DEFAULT_ALL giving sound, vibration and lights together.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Notification n = new Notification(messageData.iconResourceId, messageData.content, System.currentTimeMillis());
            n.contentIntent = pendingIntent;
            n.setLatestEventInfo(context, messageData.title, messageData.content, pendingIntent);
            n.defaults = Notification.DEFAULT_ALL;
            // The priority field may be absent on very old platforms, so the resulting
            // NoSuchFieldError is caught and logged instead of stopping the notify call below.
            try{
                n.priority = Notification.PRIORITY_MAX;
            }catch(NoSuchFieldError e){
                e.printStackTrace();
                Logger.getInstance().log(false,false, Log.ERROR, "NoSuchFieldError","Notification", e.getMessage());
            }


            nm.notify(getPushSeqNo(messageData.messageSeqNo), n);
        }else{
            // Posting again with the same derived ID replaces any notification still showing for
            // that message.
            nm.notify(getPushSeqNo(messageData.messageSeqNo), 	builder.build());
        }
    }

    /**
     * 푸시 메세지가 새로운 것이 올때까지 기억하는 메서드
     * @param context
     * @param pushSeqNo 푸시 의 고유번후
     * @param intent 푸시메세지를 동작했을때 작동할 intent
     * @return
     */
    private static PendingIntent getNotificationPedingIntent(Context context , int pushSeqNo, Intent intent){
        // The parent stack of MainActivity is placed under the pushed intent, so backing out of
        // the opened screen returns through MainActivity.
        TaskStackBuilder tStack = TaskStackBuilder.create(context);
        tStack.addParentStack(MainActivity.class);
        tStack.addNextIntent(intent);

        // The notification ID doubles as request code, so each distinct ID keeps its own
        // PendingIntent; two messages whose last eight digits match share one, and
        // FLAG_UPDATE_CURRENT overwrites the older extras.
        return tStack.getPendingIntent(pushSeqNo,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 푸시 메세지를 삭제하기위한용도
     * @param context
     * @param clearC2DMSeqID 푸시메세지의 고유번호
     */
    public static void clearNotification(Context context, long clearC2DMSeqID){
        // Pass the full sequence number used when posting; it is reduced to the same eight-digit
        // ID before cancelling.
        NotificationManager nm2 = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm2.cancel(getPushSeqNo(clearC2DMSeqID));
    }

    /**
     * 작은 사진 버전을 삽입할수있는 푸시메세지를 보여주는 메서드
     * @param context
     * @param messageData 푸쉬 메세지 의 데이터 모음
     * @param pushIntent 푸쉬 메세지를 클릭 했을때 작동 할 intent
     * @param smallImage 푸쉬메세지에 삽입할 이미지
     */
    public static void setNotificationInfoNormal(Context context,  TotalMessageHelper.MessageData messageData, Intent pushIntent, Bitmap smallImage) {
        android.support.v4.app.NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(messageData.title);
        style.setSummaryText(context.getString(R.string.app_name));
        style.bigText(messageData.content);

        // This custom layout becomes the collapsed content through setContent; its views are
        // filled further down, which still works because build() runs only at the end.
        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.view_push_notification); //layout 적용할때 이용하기

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){  //API 19 에서는 기존 PendingIntent 를 먼저 취소
            getNotificationPedingIntent(context, getPushSeqNo(messageData.messageSeqNo), pushIntent).cancel();
        }

        PendingIntent pendingIntent = getNotificationPedingIntent(context , getPushSeqNo(messageData.messageSeqNo), pushIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(messageData.iconResourceId)
                .setTicker(messageData.content)
                .setContentTitle(messageData.title)
                .setContentText(messageData.content)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(style)
                .setContent(smallView); //layout

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder.setColor(context.getResources().getColor(R.color.push_background_color));//배경 색상 지정
        }

        //제목과 내용 설정
        smallView.setTextViewText(R.id.push_title, messageData.title);
        smallView.setTextViewText(R.id.push_message, messageData.content);


        // Unlike the default variant, the in-layout icon is decoded from
        // messageData.iconResourceId rather than the launcher drawable.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), messageData.iconResourceId);
        smallView.setImageViewBitmap(R.id.push_icon,icon); //icon image

        //푸시메세지를 컬러로 변경해 주기위함
        try{
            // Each colour string is normalised by sharpChack, so "FF0000" becomes "#FF0000"; an
            // unparsable value throws IllegalArgumentException, which skips every colour call
            // still left in this block.
            if(!TextUtils.isEmpty(messageData.titleColor)) smallView.setTextColor(R.id.push_title, Color.parseColor(sharpChack(messageData.titleColor)));
            if(!TextUtils.isEmpty(messageData.contentsColor)) smallView.setTextColor(R.id.push_message, Color.parseColor(sharpChack(messageData.contentsColor)));
            if(!TextUtils.isEmpty(messageData.backColor)) smallView.setInt(R.id.push_noti_background, "setBackgroundColor", Color.parseColor(sharpChack(messageData.backColor)));
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        //작은 사진이 있으면 표시
        if(smallImage != null){
            // The small image view is made visible only when a bitmap is supplied; with null the
            // layout keeps its own default visibility.
            smallView.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            smallView.setImageViewBitmap(R.id.push_small_image,smallImage);
        }


        builder.setDefaults(Notification.DEFAULT_VIBRATE);     //진동
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On the legacy path the custom layout is assigned as contentView before
        // setLatestEventInfo and the defaults are set.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Notification n = new Notification(messageData.iconResourceId, messageData.content, System.currentTimeMillis());
            n.contentView = smallView;
            n.contentIntent = pendingIntent;
            n.setLatestEventInfo(context, messageData.title, messageData.content, pendingIntent);
            n.defaults = Notification.DEFAULT_ALL;
            nm.notify(getPushSeqNo(messageData.messageSeqNo), n);
        }else{
            nm.notify(getPushSeqNo(messageData.messageSeqNo),builder.build());
        }
    }


    /**
     * ExpandableList 에 데이터를 추가 하여 보여주는 푸시메서지
     * @param context
     * @param messageData 푸쉬 메세지 의 데이터 모음
     * @param pushIntent 푸쉬 메세지를 클릭 했을때 작동 할 intent
     * @param fullImage 푸시메세지에 삽입할 큰 이미지
     */
    public static void setNotificationInfoExpandable(Context context, TotalMessageHelper.MessageData messageData, Intent pushIntent, Bitmap fullImage){
        // Expanded view shows fullImage as a big picture with the content as summary; the same
        // bitmap is also placed in the collapsed layout's small image slot below.
        android.support.v4.app.NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(messageData.title);
        style.setSummaryText(messageData.content);
        style.bigPicture(fullImage);

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){  //API 19 에서는 기존 PendingIntent 를 먼저 취소
            getNotificationPedingIntent(context, getPushSeqNo(messageData.messageSeqNo), pushIntent).cancel();
        }

        PendingIntent pendingIntent = getNotificationPedingIntent(context , getPushSeqNo(messageData.messageSeqNo), pushIntent);

        // The collapsed custom layout is shared with setNotificationInfoNormal, so the same view
        // IDs are filled here.
        final RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.view_push_notification);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(messageData.iconResourceId)
                .setTicker(messageData.content)
                .setContentTitle(messageData.title)
                .setContentText(messageData.content)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setStyle(style)
                .setContent(smallView); //layout

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder.setColor(context.getResources().getColor(R.color.push_background_color));//배경 색상 지정
        }

        //제목과 내용 설정
        smallView.setTextViewText(R.id.push_title, messageData.title);
        smallView.setTextViewText(R.id.push_message, messageData.content);

        if(fullImage != null){
            smallView.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            smallView.setImageViewBitmap(R.id.push_small_image,fullImage);
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);
        smallView.setImageViewBitmap(R.id.push_icon,icon); //icon image
        // The launcher bitmap is used both inside the custom layout and as the builder's large
        // icon.
        builder.setLargeIcon(icon);

        //푸시메세지를 컬러로 변경해 주기위함
        try{
            // Same colour handling as in setNotificationInfoNormal: one bad value stops the
            // remaining colour updates.
            if(!TextUtils.isEmpty(messageData.titleColor)) smallView.setTextColor(R.id.push_title, Color.parseColor(sharpChack(messageData.titleColor)));
            if(!TextUtils.isEmpty(messageData.contentsColor)) smallView.setTextColor(R.id.push_message, Color.parseColor(sharpChack(messageData.contentsColor)));
            if(!TextUtils.isEmpty(messageData.backColor)) smallView.setInt(R.id.push_noti_background, "setBackgroundColor", Color.parseColor(sharpChack(messageData.backColor)));
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }

        builder.setDefaults(Notification.DEFAULT_VIBRATE);     //진동
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The legacy branch gets no custom layout or picture; it shows only the standard title and
        // content.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH){

            Notification n = new Notification(messageData.iconResourceId, messageData.content, System.currentTimeMillis());
            n.contentIntent = pendingIntent;

            //default alert setting..
            n.defaults = Notification.DEFAULT_ALL;
            n.setLatestEventInfo(context, messageData.title, messageData.content, pendingIntent);

            nm.notify(getPushSeqNo(messageData.messageSeqNo), n);
        }else{
            nm.notify(getPushSeqNo(messageData.messageSeqNo), builder.build());
        }
    }

    /**
     * Prefixes "#" only when the string contains no "#" anywhere, so "#00FF00" stays as it is and
     * "00FF00" becomes "#00FF00"; callers check for empty input before calling, since the argument
     * is dereferenced directly.
     */
    private static String sharpChack(String color){
        if(!color.contains("#")){
            return "#" + color;
        }else{
            return color;
        }

    }

    /**
     * 큰 이미지를 보여줄때 사용하는 push메서드
     * @param context
     * @param messageData 푸쉬 메세지 의 데이터 모음
     * @param pushIntent 푸쉬 메세지를 클릭 했을때 작동 할 intent
     * @param fullImage 푸시메세지에 삽입할 큰 이미지
     */
    public static void setNotificationInfoFullImage(Context context, TotalMessageHelper.MessageData messageData, Intent pushIntent,Bitmap fullImage){
        // This layout carries only the image; no title, text or style is set on the builder, so
        // the image alone fills the notification on the builder path.
        final RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.view_push_notification_full);

        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){  //API 19 에서는 기존 PendingIntent 를 먼저 취소
            getNotificationPedingIntent(context, getPushSeqNo(messageData.messageSeqNo), pushIntent).cancel();
        }

        PendingIntent pendingIntent = getNotificationPedingIntent(context, getPushSeqNo(messageData.messageSeqNo), pushIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(messageData.iconResourceId)
                .setTicker(messageData.content)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setContent(bigView); //layout

        // fullImage is placed as given, with no null check.
        bigView.setImageViewBitmap(R.id.comm_push_noti_type3_image, fullImage);

        builder.setDefaults(Notification.DEFAULT_VIBRATE);     //진동
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only the legacy path passes the title, through setLatestEventInfo, and it also assigns
        // the image layout as contentView.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Notification n = new Notification(messageData.iconResourceId, messageData.content, System.currentTimeMillis());
            n.contentView = bigView;
            n.contentIntent = pendingIntent;

            //default alert setting..
            n.defaults = Notification.DEFAULT_ALL;
            n.setLatestEventInfo(context, messageData.title, messageData.content, pendingIntent);

            nm.notify(getPushSeqNo(messageData.messageSeqNo) , n);
        }else{
            nm.notify(getPushSeqNo(messageData.messageSeqNo), builder.build());
        }
    }

    /**
     * 메세지 고유번호의 마지막 8자리를 잘라 알림 ID 로 사용할 int 값을 만든다
     * @param messageSeqNo 푸쉬메세지를 각기 다르게 하는 sequence number
     * @return 알림 ID 및 pending intent 의 request code 로 사용할 int 값
     */
    private static int getPushSeqNo(long messageSeqNo) {
        String seqNo = String.valueOf(messageSeqNo);

        // Fallback ID used when the string is empty; it also replaces the digits if trimming
        // fails.
        int intSeqNo = Integer.MAX_VALUE; //int value max(2147483647)

        if(!TextUtils.isEmpty(seqNo)) {

            int bpIndex = seqNo.length();

            // Numbers longer than eight characters keep only their last eight, for example
            // 1234567890123 becomes "67890123", that is 67890123; eight digits, at most
            // 99,999,999, always fit in an int.
            if(bpIndex > 8) {

                int firstIndex = bpIndex - 8;
                int lastIndex = bpIndex;

                try {

                    seqNo = seqNo.substring(firstIndex, lastIndex);

                } catch (Exception e) { e.printStackTrace();
                    seqNo = String.valueOf(intSeqNo);
                }

            }

            // Strings of eight characters or fewer, including a minus sign, are parsed as they
            // are, so 0 becomes ID 0 and -5 becomes -5.
            intSeqNo = Integer.valueOf(seqNo);
        }

        return intSeqNo;
    }
}
