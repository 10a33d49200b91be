package all.qoo10.android.qstore.push;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.utils.QActivityUtils;
import all.qoo10.android.qstore.push.activity.PushAlarmDialogActivityThemeBlack;
import all.qoo10.android.qstore.push.activity.PushAlarmDialogActivityThemeTransParents;
import all.qoo10.android.qstore.push.activity.PushRelayActivity;
import all.qoo10.android.qstore.push.data.PushMessageInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * JSON 푸시메세지를 분석하여 타입에 따라 알림과 팝업을 표시하는 클래스
 */
public class TotalMessageHelper {

    final static public String TAG = "TotalMessageHelper";

    final static public String FILE_PUSH_LOG_NAME = "SytadorPushLog";

    /**
     * Static and shared by every instance; it holds the last loaded image, or null after a failed
     * or cancelled load.
     */
    public static Bitmap bitmapHolder;

    //푸시메세지 타입
    private final String PUSH_TYPE_NORMAL = "BS";
    private final String PUSH_TYPE_SMALL_IMAGE = "SI";
    private final String PUSH_TYPE_FULL_IMAGE = "LI";
    private final String PUSH_TYPE_DEFAULT = "DF";

    ImageLoader imageLoader;

    /**
     * The raw JSON is kept so it can be passed unchanged to the popup activity.
     */
    String message;//push message 
    Context context;

    /**
     * constructor
     * @param context 
     * @param message push message
     */
    private TotalMessageHelper(Context context, String message){
        imageLoader = QApplication.getImageLoader();

        this.message = message;
        this.context = context;
    }

    /**
     * 새 인스턴스를 생성하는 메서드
     * @param context 
     * @param message push message
     * @return 새 instance
     */
    public static TotalMessageHelper newInstance(Context context, String message){
        return new TotalMessageHelper(context, message);
    }

    /**
     * 푸시메세지를 실행하기 위한 진입점 메서드
     */
    public void run(){
        runPushMessage(message);
    }

    /**
     * push 메세지를 실행하기 위한 메서드
     * @param message json push message
     */
    private void runPushMessage(String message){

        // MessageData is an inner class because it reads this helper's context and
        // PUSH_TYPE_DEFAULT while parsing.
        final MessageData msgData = new MessageData(message);

        final Intent intentForPushActionActivity = new Intent(context, PushRelayActivity.class);
        // The relay activity is started from a notification outside any app task, so it needs
        // NEW_TASK. NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of back navigation and the
        // recents list.
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );

        intentForPushActionActivity.putExtra("url", msgData.url);
        intentForPushActionActivity.putExtra("seqNo", msgData.messageSeqNo);
        intentForPushActionActivity.putExtra("msgNo", msgData.msgNo);

        if(msgData.msgType.equals(PUSH_TYPE_DEFAULT)){ //- 가장 기본형 푸시 메세지
            QPushUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
            // The default type reports itself to the popup as the normal type.
            showDialogOrToastMessage(msgData,PUSH_TYPE_NORMAL);
        }else if(msgData.msgType.equals(PUSH_TYPE_NORMAL)){ //- 작은이미지 버전의 푸시메세지 (이미지 없이도 가능 하도록 한당)

            // From API 21 the normal type drops the custom layout and uses the plain text
            // notification.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                QPushUtils.setNotificationInfoDefault(context,msgData,intentForPushActionActivity);
            }else{
                QPushUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity,null);
            }

            showDialogOrToastMessage(msgData,PUSH_TYPE_NORMAL);

        }else{ //- 나머지 푸시메세지는 이미지를 다운로드 받아와야 하기때문에 밑의 로직을 처리하도록 하다.

            // Every type other than DF and BS waits for the image download, so nothing is shown
            // until a listener callback runs.
            imageLoader.loadImage(msgData.imgPath, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    //이미지 로딩이 취소 되면 가장 기본 push로 되돌리기
                    bitmapHolder = null;
                    // A cancelled or failed download falls back to the plain notification, so the
                    // message is never lost because of a bad image URL.
                    QPushUtils.setNotificationInfoDefault(context,msgData,intentForPushActionActivity);
                    showDialogOrToastMessage(msgData,PUSH_TYPE_NORMAL);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    //푸시메세지 이미지 로딩 실패 했을때 가장 기본 push로 되돌리기
                    bitmapHolder = null;
                    QPushUtils.setNotificationInfoDefault(context,msgData,intentForPushActionActivity);
                    showDialogOrToastMessage(msgData,PUSH_TYPE_NORMAL);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmapHolder = loadedImage;

                    // Only SI and LI are handled after a successful load; any other type downloads
                    // its image but shows no notification and no popup.
                    if(msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE)){ //- 작은이미지 버전의 푸시메세지
                        // A non-empty subType selects the expandable big-picture form instead of
                        // the small-image layout.
                        if(TextUtils.isEmpty(msgData.subType)){ //- 작은이미지 버전의 푸시메세지

                            QPushUtils.setNotificationInfoNormal(context,msgData,intentForPushActionActivity, bitmapHolder);
                            showDialogOrToastMessage(msgData,PUSH_TYPE_SMALL_IMAGE);

                        }else{  //- 펼칠 수 있는 푸시 메세지
                            QPushUtils.setNotificationInfoExpandable(context,msgData,intentForPushActionActivity,bitmapHolder);
                            showDialogOrToastMessage(msgData,PUSH_TYPE_SMALL_IMAGE);
                        }
                    }else if(msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)){ //- 큰 이미지 버전의 푸시메세지
                        QPushUtils.setNotificationInfoFullImage(context,msgData,intentForPushActionActivity, bitmapHolder);
                        showDialogOrToastMessage(msgData,PUSH_TYPE_FULL_IMAGE);
                    }

                }
            });
        }
    }

    private void showDialogOrToastMessage(MessageData messageData,String messageType){

        // With the screen on, a popup appears only if one of the two push dialogs is already on
        // top or the app itself is on top. A dialog that is already showing keeps its theme.
        if(QActivityUtils.isScreenON(context)){ //화면이 켜져있을때

            String currentPackageName = context.getPackageName(); //qoo10 package name
            String themBlackName = "PushAlarmDialogActivityThemeBlack"; // theme가 black인 push메세지

            if(QActivityUtils.isTopRunningActivity(context, currentPackageName, themBlackName)){ // 이미 theme가 black 인 push 메세지 실행하고 있다면
                showPushAlertDialogActivity(messageData,messageType,true);
            }else{

                String themTransParents = "PushAlarmDialogActivityThemeTransParents"; // theme가 translucent인 push메세지

                if(QActivityUtils.isTopRunningActivity(context,currentPackageName,themTransParents)){//이미 theme가 translucent 인 push메세지를 실행하고 있다면
                    showPushAlertDialogActivity(messageData,messageType,false);
                }else{
                    //app 이 top 에서 실행 중일 때만 팝업을 보여주고, 실행 중이 아니면 아무것도 하지 않는다
                    if(QActivityUtils.isAppTopRunning(context,currentPackageName)){ // > qoo10 이 top에 working 하고있을때
                        showPushAlertDialogActivity(messageData,messageType,false);
                    }

                }
            }
        }else{ //화면이 없을때의 처리

            // With the screen off, no popup is shown; a wake-up happens only when the message's
            // isScreenOn flag is "Y", in any letter case.
            if(messageData != null && !TextUtils.isEmpty(messageData.isScreenOn) && messageData.isScreenOn.equalsIgnoreCase("Y")){

                //화면을 켜기 위해서 wake lock 을 잡았다가 바로 해제한다
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. The lock is released right
                // away, so the screen then follows the normal timeout.
                PowerManager.WakeLock screenWakeLock = pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK                  |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        , context.getClass().getName());


                // Check if we have a wakelock
                if (screenWakeLock != null) {

                    screenWakeLock.acquire();

                    // Return to previous state
                    screenWakeLock.release();

                }

            }
        }
    }

    /**
     * 팝업메세지를 넣을수 있는 push 메세지
     * @param messageData 메세지의 정보가 있는 분석 class 된
     * @param messageType push message 의 타입 small type일경우 'SI', large type일경우 "LI", normal type 일경우 'BS'
     * @param isBlackTheme 테마가 black 일경우 true 반대일 경우 false
     */
    private void showPushAlertDialogActivity(MessageData messageData, String messageType, boolean isBlackTheme){

        // Only the black-theme dialog is marked SINGLE_TOP, so an instance already on top gets the
        // new message instead of a second copy opening on top of it.
        Intent intentNew;

        if(isBlackTheme){
            intentNew = new Intent(context, PushAlarmDialogActivityThemeBlack.class);
            intentNew.addFlags(Intent.FLAG_FROM_BACKGROUND | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }else{
            intentNew = new Intent(context, PushAlarmDialogActivityThemeTransParents.class);
        }

        // Needed because the context may not be an activity; CLEAR_TOP removes anything stacked
        // above an existing dialog instance.
        intentNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intentNew.putExtra("type",messageType);
        intentNew.putExtra("url", messageData.url);
        intentNew.putExtra("seqNo",messageData.messageSeqNo);
        intentNew.putExtra("msgNo",messageData.msgNo);
        // The dialog receives the full original JSON in addition to the extracted fields.
        intentNew.putExtra("pushMessage", message);

        context.startActivity(intentNew);

    }

    public interface BitmapLoading{

        void onComplete(boolean isSuccess, Bitmap bitmap);
    }

    public class MessageData{

        public String title; // message Title
        public String content; //message text content
        public String url; //해당링크
        public long messageSeqNo;  // 푸시 메세지에 고유번호
        public String msgNo; // push message peopertiy에서 key값으로 들어 있는것
        public String backColor;
        public String titleColor;
        public String contentsColor;
        public int iconResourceId;
        public String msgType; //push type 이거에 따라서 진행하는내용이 다르다
        public String subType;
        public String imgPath;
        public String isScreenOn;//화면이 꺼져있을경우 화면 반짝이 할지의 여부.

        public String orignData;

        private PushMessageInfo messageInfo;

        /**
         * If the JSON cannot be parsed, every field keeps its Java default: null strings, 0
         * numbers and msgType null.
         */
        public MessageData(String message){

            orignData = message;

            Gson gson = new Gson();
            messageInfo = null;

            try{
                messageInfo = gson.fromJson(message,PushMessageInfo.class);
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            if(messageInfo == null) return;

            // An empty title falls back to the app name, so the notification always has a title.
            title = TextUtils.isEmpty(messageInfo.title) ? context.getString(R.string.app_name) : messageInfo.title;
            content = messageInfo.content;

            String url = messageInfo.actionParam;
            this.url = "";
            if(url != null && url.contains(",")){
                String[] urls = url.split(",", 2);

                if(urls.length == 2){
                    this.url = urls[1];
                }
            }
            try{
                // A missing or non-numeric seqNumber becomes 0, so all such messages share one
                // notification ID and replace each other.
                messageSeqNo = new Long(messageInfo.seqNumber);
            }catch (Exception e){
                e.printStackTrace();
                messageSeqNo = 0;
            }
            msgNo = messageInfo.messageNumber;
            backColor = messageInfo.backgroundColor;
            titleColor = messageInfo.titleTextColor;
            contentsColor = messageInfo.contentsTextColor;

            iconResourceId = R.drawable.ic_launcher;
            // From API 21 a separate small icon resource is used instead of the launcher icon.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                iconResourceId = R.drawable.push_icon;
            }

            msgType = !TextUtils.isEmpty(messageInfo.messageType) ? messageInfo.messageType : PUSH_TYPE_DEFAULT;  //messageType 이 없을때 기본형
            subType = messageInfo.subType;
            imgPath = messageInfo.imageUrl;
            isScreenOn = messageInfo.isScreenOn;

        }
    }

}
