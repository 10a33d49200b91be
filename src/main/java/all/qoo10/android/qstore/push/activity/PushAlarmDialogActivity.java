/*
 * Shows a dimmed pop-up dialog for an incoming push message over the lock screen and turns the
 * screen on. Extras from the launching intent are copied into fields. The JSON in pushMessage is
 * parsed into PushMessageInfo, and the "type" extra picks one of three dialog layouts; an unknown
 * type or unparseable JSON closes the activity. Confirm forwards the stored values to
 * PushRelayActivity and cancel closes the dialog. The dialog also closes when the screen turns off
 * or the window loses focus, and the screen-off receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package all.qoo10.android.qstore.push.activity;

import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.push.PushDailogType1View;
import all.qoo10.android.qstore.push.PushDailogType2View;
import all.qoo10.android.qstore.push.PushDailogType3View;
import all.qoo10.android.qstore.push.TotalMessageHelper;
import all.qoo10.android.qstore.push.data.PushMessageInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.qlibrary.Log.QLog;

public class PushAlarmDialogActivity extends Activity {
    /**
     * Raw JSON payload, parsed in initTypeViewWithData and also forwarded unchanged to the relay
     * activity on confirm.
     */
    String pushMessage;
    protected String url = "";
    long seqNo = 0;
    String msgNo = "";
    /**
     * Layout selector. The default "2" matches none of "BS", "SI" or "LI", so a dialog appears
     * only after an intent supplies a recognised type.
     */
    String msgType = "2";

    String sImageUrl = "";
    String fImageUrl = "";
    /**
     * Reset from the parsed message each time a dialog is built, and passed on as "ActionParam" on
     * confirm.
     */
    String actionParam = null;

    /**
     * Closes the dialog when the screen turns off. It is registered in onCreate and unregistered
     * in onDestroy, so the two calls must stay paired.
     */
    BroadcastReceiver sleepBcr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes, so dim-behind at 0.7 is set before
        // the lock-screen and screen-on flags are added on top.
        WindowManager.LayoutParams winLP = new WindowManager.LayoutParams();
        winLP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winLP.dimAmount = 0.7f;
        getWindow().setAttributes(winLP);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        sleepBcr = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                QLog.d("PushAlarmActivity", "sleep");
                finish();
            }
        };
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, which is why it
        // is registered here rather than declared statically.
        registerReceiver(sleepBcr, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        getIntentDatas(getIntent());

        initTypeViewWithData();
    }

    /**
     * When the activity is reused for a new intent, the fields are overwritten and the content
     * view is rebuilt in place instead of opening a second dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        getIntentDatas(intent);

        initTypeViewWithData();
    }

    /**
     * With no extras, the fields keep their previous values or defaults. Missing string keys come
     * back as null from getString, and a missing seqNo comes back as 0.
     */
    private void getIntentDatas(Intent i) {
        Bundle bundle = i.getExtras();

        if (bundle != null) {
            pushMessage = bundle.getString("pushMessage");
            url = bundle.getString("url");
            seqNo = bundle.getLong("seqNo");
            msgNo = bundle.getString("msgNo");
            msgType = bundle.getString("type");
        }
    }

    /**
     * Gson returns null for a null input string and throws JsonSyntaxException for malformed JSON.
     * In both cases messageInfo stays null and the activity finishes.
     */
    private void initTypeViewWithData() {
        Gson gson = new Gson();
        PushMessageInfo messageInfo = null;
        try {
            messageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        }

        if (messageInfo != null) {
            String title = messageInfo.title;
            String content = messageInfo.content;
            actionParam = messageInfo.actionParam;
            String confirmButtonText = messageInfo.confirmButtonText;
            String cancelButtonText = messageInfo.cancelButtonText;

            // "BS" builds a text-only dialog headed by the app name. "SI" and "LI" build image
            // dialogs that take their bitmap from the shared static
            // TotalMessageHelper.bitmapHolder rather than loading imageUrl here.
            if (msgType.equals("BS")) {
                PushDailogType1View type1View = new PushDailogType1View(getApplicationContext());
                type1View.setAppTitleText(getApplicationContext().getString(R.string.app_name));
                type1View.setContentTitleText(title);
                type1View.setContentText(content);
                type1View.setButtonsText(confirmButtonText, cancelButtonText);
                // In all three layouts the left button confirms and the right button cancels.
                type1View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                type1View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });
                setContentView(type1View);
            } else if (msgType.equals("SI")) {
                PushDailogType2View type2View = new PushDailogType2View(getApplicationContext());
                type2View.setContentTitleText(title);
                type2View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                type2View.setContentText(content);
                type2View.setButtonsText(confirmButtonText, cancelButtonText);
                type2View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                type2View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });
                setContentView(type2View);
            } else if (msgType.equals("LI")) {
                PushDailogType3View type3View = new PushDailogType3View(getApplicationContext());
                type3View.setContentTitleText(title);
                type3View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                type3View.setContentText(content);
                type3View.setButtonsText(confirmButtonText, cancelButtonText);
                type3View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                type3View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });
                setContentView(type3View);
            } else {
                // An unrecognised type closes the activity without showing anything.
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Protected so theme subclasses can replace the confirm action. This version does not finish
     * the dialog; starting the relay activity takes window focus away, and onWindowFocusChanged
     * then closes it.
     */
    protected void btnConfirmDo() {
        Intent intentForPushActionActivity = new Intent(this, PushRelayActivity.class);
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentForPushActionActivity.putExtra("RunPushMessage", pushMessage);
        intentForPushActionActivity.putExtra("url", url);
        intentForPushActionActivity.putExtra("seqNo", seqNo);
        intentForPushActionActivity.putExtra("msgNo", msgNo);
        intentForPushActionActivity.putExtra("ActionParam", actionParam);
        startActivity(intentForPushActionActivity);
    }

    private void btnCancelDo() {
        finish();
    }

    /**
     * Any loss of focus, for example to another activity or a system dialog, closes the dialog. On
     * gaining focus, keep-screen-on is cleared so the display can time out normally.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        QLog.d("hasFocus", "hasFocus : " + hasFocus);

        if(!hasFocus)
            finish();
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(sleepBcr);
    }
}
