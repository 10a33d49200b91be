/*
 * A hidden developer screen that shows which web and API addresses are in effect and switches
 * debug flags stored as booleans in QPreferenceManager. It also opens a typed URL in
 * WebviewActivity and manages log files through the shared Logger: clear, delete, report to a
 * server or send by mail. Each onResume re-binds every view, attaches the two shared click
 * listeners and reloads checkbox states from preferences. The listeners tell views apart by
 * comparing references against the bound fields, so initHiddenMenu must run before any click can
 * be dispatched. Log actions go through one dialog whose list selection is kept in the logFileName
 * field and read when Yes is pressed.
 */
package all.qoo10.android.qstore.developer;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.error.WebErrorReporter;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.pref.QPreferenceManager;
import all.qoo10.android.qstore.push.SytadorPushServiceRegister;
import all.qoo10.android.qstore.web.WebviewActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.QUtils;

public class DeveloperModeActivity extends Activity {

    /**
     * Taken from the Logger singleton in onCreate and shared by the clear button and every action
     * in the log dialog.
     */
    private Logger mLogger;

    /**
     * The view fields below are assigned in initHiddenMenu; the listeners match the clicked view
     * against them with ==, so a field that was never bound matches no click.
     */
    private Button mContentsBtn;
    private TextView mDebugText;
    private Button mTestUrlChangeBtn;
    private Button mTestApiChangeBtn;
    private CheckBox mShowAlartChk;
    private CheckBox mShowPushDateChk;
    private CheckBox mShowLogcat;
    private CheckBox mShowFileLogChk;
    private CheckBox mWebViewDebuggingChk;
    private EditText mWebviewUrlEdit;
    private Button mWebviewOpenBtn;
    private Button mClearLogBtn;
    private Button mDelLogBtn;
    private Button mReportLogServerBtn;
    private Button mReportLogMailBtn;
    private TextView mCurrentTestUrlText;
    private TextView mCurrentTestApiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, because initHiddenMenu calls findViewById on it later in
        // onResume.
        this.setContentView(R.layout.activity_developer);
        mLogger = Logger.getInstance();
    }

    @Override
    protected void onResume() {
        // Because binding happens on every resume, labels and checkbox states are read from
        // preferences again each time the screen comes back into view, for example after one of
        // the change-URL screens closes.
        super.onResume();

        // hidden menu
        initHiddenMenu();
        setCurrentTestText();
    }

    private void initHiddenMenu() {

        mContentsBtn = (Button) findViewById(R.id.setting_contents_version);
        mContentsBtn.setOnClickListener(mHiddenClickListener);

        mDebugText = (TextView) findViewById(R.id.setting_debug_info);
        // Always shows the literal text "false"; no preference is read for this label.
        mDebugText.setText(String.valueOf(false));

        mCurrentTestUrlText = (TextView) findViewById(R.id.setting_current_test_url);
        mCurrentTestApiText = (TextView) findViewById(R.id.setting_current_test_api);
        // Called only after both label fields are bound, since setCurrentTestText skips any label
        // that is still null.
        setCurrentTestText();

        mTestUrlChangeBtn = (Button) findViewById(R.id.setting_test_url_change_btn);
        mTestUrlChangeBtn.setOnClickListener(mHiddenClickListener);

        mTestApiChangeBtn = (Button) findViewById(R.id.setting_test_api_change_btn);
        mTestApiChangeBtn.setOnClickListener(mHiddenClickListener);


        mShowAlartChk = (CheckBox) findViewById(R.id.setting_show_alart);
        mShowAlartChk.setOnClickListener(mCheckedListener);
        // Each checkbox shows a boolean preference that defaults to false when unset;
        // mCheckedListener writes the same key back when the box is tapped.
        if (QPreferenceManager.getInstance(getApplicationContext()).getBoolean("show_error_log", false)) {
            mShowAlartChk.setChecked(true);
        } else {
            mShowAlartChk.setChecked(false);
        }

        mShowPushDateChk = (CheckBox) findViewById(R.id.setting_push_date);
        mShowPushDateChk.setOnClickListener(mCheckedListener);
        if (QPreferenceManager.getInstance(getApplicationContext()).getBoolean("show_push_date", false)) {
            mShowPushDateChk.setChecked(true);
        } else {
            mShowPushDateChk.setChecked(false);
        }

        mShowLogcat = (CheckBox) findViewById(R.id.setting_logcat);
        mShowLogcat.setOnClickListener(mCheckedListener);
        if (QPreferenceManager.getInstance(getApplicationContext()).getBoolean("show_logcat", false)) {
            mShowLogcat.setChecked(true);
        } else {
            mShowLogcat.setChecked(false);
        }

        mShowFileLogChk = (CheckBox) findViewById(R.id.setting_file_log);
        mShowFileLogChk.setOnClickListener(mCheckedListener);
        if (QPreferenceManager.getInstance(getApplicationContext()).getBoolean("write_file_log", false)) {
            mShowFileLogChk.setChecked(true);
        } else {
            mShowFileLogChk.setChecked(false);
        }

        // 접속할 웹 URL 편집
        mWebviewUrlEdit = (EditText) findViewById(R.id.setting_webview_url);
        // Prefilled with the last URL openWebview saved, which already has a scheme prefix, or
        // empty if none was saved.
        mWebviewUrlEdit.setText(QPreferenceManager.getInstance(getApplicationContext()).getString("opne_test_web_url", ""));

        // 접속할 웹 URL 접속버튼 클릭
        mWebviewOpenBtn = (Button) findViewById(R.id.setting_webview_url_change_btn);
        mWebviewOpenBtn.setOnClickListener(mHiddenClickListener);

        mClearLogBtn = (Button) findViewById(R.id.setting_log_clear);
        mDelLogBtn = (Button) findViewById(R.id.setting_log_delete);
        mReportLogServerBtn = (Button) findViewById(R.id.setting_log_server);
        mReportLogMailBtn = (Button) findViewById(R.id.setting_log_mail);

        mClearLogBtn.setOnClickListener(mHiddenClickListener);
        mDelLogBtn.setOnClickListener(mHiddenClickListener);
        mReportLogServerBtn.setOnClickListener(mHiddenClickListener);
        mReportLogMailBtn.setOnClickListener(mHiddenClickListener);


        mWebViewDebuggingChk = (CheckBox) findViewById(R.id.setting_webview_debugging);
        mWebViewDebuggingChk.setOnClickListener(mCheckedListener);
        // Same pattern as the checkboxes above, with the preference value passed straight to
        // setChecked.
        mWebViewDebuggingChk.setChecked(QPreferenceManager.getInstance(getApplicationContext()).getBoolean("webviewDebugingMode", false));
    }

    /**
     * Builds a plain-text report with labelled blocks: login JSON, login key, current push type,
     * the two push registration keys, the UUID and the user agent. Any preference that is unset
     * shows as an empty string under its label.
     */
    private String getLoginPushInfo() {
        // 로그인 정보
        String loginInfoJson = QLoginPreferenceManager.getInstance(getApplicationContext()).getString("login_info_json", "");
        String loginKeyValue = QLoginPreferenceManager.getInstance(getApplicationContext()).getString("login_key_value", "");

        // GCM / GDM RegKey 정보
        String gcmRegKeyValue = QPreferenceManager.getInstance(getApplicationContext()).getString("gcm_key", "");
        String gdmRegKeyValue = QPreferenceManager.getInstance(getApplicationContext()).getString("gdm_key", "");

        return "[LoginInfoJson] : \n" + loginInfoJson + " \n\n [LoginKeyValue] : \n" + loginKeyValue
                + " \n\n [Current Push Type] : \n" + SytadorPushServiceRegister.PushServiceType.toString(SytadorPushServiceRegister.getInstance().getPushServiceType())
                + " \n\n [GCM RegKey] : \n" + gcmRegKeyValue + " \n\n [GDM RegKey] : \n" + gdmRegKeyValue
                + " \n\n [UUID] : \n" + QApplication.getQApplicationInfo().getUUID()
                + " \n\n [User Agent] : \n" + QApplication.getQApplicationInfo().getUserAgent() + " \n\n";
    }

    /**
     * One listener serves every button on the screen and picks the action by reference comparison
     * with the bound fields.
     */
    View.OnClickListener mHiddenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mContentsBtn) {

                String contentsVerInfo = ContentsManager.getInstance().getContentsVersionInfo();

                // The mail body is the login and push report followed directly by the contents
                // version text, with no separator added between them.
                QUtils.sendEmail(DeveloperModeActivity.this, null, "현재 로그인 정보 및 컨텐츠 버전의 정보", (getLoginPushInfo() + contentsVerInfo));
            } else if (v == mTestUrlChangeBtn) {
                changeTestUrl();
            } else if (v == mTestApiChangeBtn) {
                changeTestApi();
            } else if (v == mWebviewOpenBtn) {
                openWebview();
            } else if (v == mClearLogBtn) {
                // Clears logs at once with no confirmation; the other log buttons go through the
                // selection dialog.
                mLogger.cleanAll();

                showToast("Clear");
            } else if (v == mDelLogBtn) {
                // The three log buttons share one dialog and differ only in the action passed in,
                // which the Yes handler branches on.
                showLogfileList(LoggerAction.delete);
            } else if (v == mReportLogServerBtn) {
                showLogfileList(LoggerAction.reportLogToServer);
            } else if (v == mReportLogMailBtn) {
                showLogfileList(LoggerAction.reportLogToMail);
            }
        }
    };

    /**
     * A click listener rather than a checked-change listener: setChecked during binding fires no
     * click, so loading the screen writes no preferences, while a tap has already toggled the box,
     * so isChecked returns the new state.
     */
    View.OnClickListener mCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mShowAlartChk) {
                QPreferenceManager.getInstance(getApplicationContext()).putBoolean("show_error_log", mShowAlartChk.isChecked());
            } else if (v == mShowFileLogChk) {
                QPreferenceManager.getInstance(getApplicationContext()).putBoolean("write_file_log", mShowFileLogChk.isChecked());
            } else if (v == mShowPushDateChk) {
                QPreferenceManager.getInstance(getApplicationContext()).putBoolean("show_push_date", mShowPushDateChk.isChecked());
            } else if (v == mShowLogcat) {
                QPreferenceManager.getInstance(getApplicationContext()).putBoolean("show_logcat", mShowLogcat.isChecked());
            } else if (v == mWebViewDebuggingChk) {
                QPreferenceManager.getInstance(getApplicationContext()).putBoolean("webviewDebugingMode", mWebViewDebuggingChk.isChecked());
            }
        }
    };

    private void changeTestUrl() {
        // The test web URL is changed on a separate screen; the current-URL label refreshes when
        // this activity resumes.
        Intent testIntent = new Intent(this, ChangeWebUrlChangeActivity.class);
        this.startActivity(testIntent);
    }

    private void changeTestApi() {
        // Same as changeTestUrl, but for the API address.
        Intent testIntent = new Intent(this, ChangeApiUrlChangeActivity.class);
        this.startActivity(testIntent);
    }

    private void openWebview() {
        // Only surrounding whitespace is removed; an empty result shows a toast asking for a URL
        // and starts nothing.
        String url = mWebviewUrlEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(this, WebviewActivity.class);
            // The new-task flag is set on the intent before it is started.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }

            webIntent.putExtra("url", url);
            // The URL is saved after normalisation, so the edit box is prefilled on the next
            // resume with the scheme included.
            QPreferenceManager.getInstance(getApplicationContext()).putString("opne_test_web_url", url);
            this.startActivity(webIntent);
        } else {
            Toast.makeText(getApplicationContext(), "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * An override preference wins only when it is non-empty; otherwise the application default is
     * shown. For example, an empty "change_api_url" makes the label show the value from
     * getOpenApiUrl.
     */
    public void setCurrentTestText() {
        if (mCurrentTestUrlText != null) {

            String webUrl = "";
            if (!TextUtils.isEmpty(QPreferenceManager.getInstance(getApplicationContext()).getString("change_web_url", ""))) {
                webUrl = QPreferenceManager.getInstance(getApplicationContext()).getString("change_web_url", "");
            } else {
                webUrl = QApplication.getQApplicationInfo().getSiteUrl();
            }
            mCurrentTestUrlText.setText("현재 WEB URL : " + webUrl);
        }

        if (mCurrentTestApiText != null) {
            String apiUrl = "";

            if (!TextUtils.isEmpty(QPreferenceManager.getInstance(getApplicationContext()).getString("change_api_url", ""))) {
                apiUrl = QPreferenceManager.getInstance(getApplicationContext()).getString("change_api_url", "");
            } else {
                apiUrl = QApplication.getQApplicationInfo().getOpenApiUrl();
            }
            mCurrentTestApiText.setText("현재 API URL : " + apiUrl);
        }
    }

    /**
     * The constant name becomes the dialog message through action.toString(), so renaming a
     * constant changes the text the user sees.
     */
    private enum LoggerAction {
        reportLogToServer,
        reportLogToMail,
        delete
    }


    private void showToast(String msg) {
        // A custom toast whose view is a styled Button and which is centred on screen; used to
        // confirm log actions.
        Toast toast = new Toast(getApplicationContext());
        Button btn = new Button(getApplicationContext());
        btn.setBackgroundResource(R.drawable.app_setting_cleared);
        btn.setText(msg);
        btn.setTextColor(Color.WHITE);
        btn.setTextSize(13);
        btn.setTypeface(null, Typeface.BOLD);
        btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Left and right padding are raw pixels, while the bottom padding is converted from 10 dp
        // for the device density.
        btn.setPadding(10, 0, 10, all.qoo10.android.qstore.common.utils.QUtils.dipToPx(getApplicationContext(), 10));

        toast.setView(btn);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Set by the list's item click and read by the Yes button. It is reset each time the dialog
     * opens, so a pick from an earlier dialog is never reused.
     */
    String logFileName = "";

    private void showLogfileList(final LoggerAction action) {
        logFileName = "";

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DeveloperModeActivity.this);
        alertDialog.setMessage(action.toString());

        LinearLayout linear = new LinearLayout(getApplicationContext());
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(getApplicationContext());
        input.setHint("Leave the comment.");
        linear.addView(input);

        final ListView list = new ListView(getApplicationContext());

        ArrayList<String> logDirList = new ArrayList<String>();
        // "All" is always the first row, followed by whatever directory names the Logger reports;
        // with no directories, only "All" is shown.
        logDirList.add("All");
        if (mLogger.getLogDirList() != null && mLogger.getLogDirList().size() > 0) {
            logDirList.addAll(mLogger.getLogDirList());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logDirList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tag holds the row that was last highlighted, so it can be reset to black
                    // before the new row is highlighted and only one row looks selected.
                    if (list.getTag() != null) {
                        ((View) list.getTag()).setBackgroundColor(Color.BLACK);
                    }
                    view.setBackgroundColor(Color.DKGRAY);
                    list.setTag(view);
                    // Each simple_list_item_1 row is a TextView, so its text is exactly the list
                    // entry, either "All" or a directory name.
                    logFileName = ((TextView) view).getText().toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With nothing picked, only a toast is shown; an AlertDialog button still closes
                // the dialog, so the user has to open it again.
                if (TextUtils.isEmpty(logFileName)) {
                    Toast.makeText(getApplicationContext(), "파일을 선택해 주세요", Toast.LENGTH_SHORT).show();
                } else {
                    String inputStr = input.getText().toString();

                    String detailMsg = null;
                    try {
                        // The comment typed in the input box is wrapped into a detail message; if
                        // the package lookup fails, detailMsg stays null and is passed on as null.
                        detailMsg = WebErrorReporter.getDetailMsg(getApplicationContext(), 0, inputStr, "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (action == LoggerAction.delete) {
                        // "All" is a list label, not a directory name, so it is routed to
                        // deleteAll instead of delete.
                        if (logFileName.equals("All")) {
                            mLogger.deleteAll();
                        } else {
                            mLogger.delete(logFileName);
                        }
                        showToast("Delete");
                    } else if (action == LoggerAction.reportLogToServer) {
                        // The server report sends all log files whatever row was picked; the
                        // selection only has to be non-empty to get this far.
                        mLogger.reportWithAllLogFile(detailMsg);
                        showToast("Report");
                    } else if (action == LoggerAction.reportLogToMail) {
                        try {
                            ArrayList<Uri> uriArray = new ArrayList<Uri>();
                            if (logFileName.equals("All")) {
                                // With "All", one zip is added per log directory; if the directory
                                // list is null this throws and the catch below tells the user that
                                // no mail is sent.
                                for(int dir = 0; dir < mLogger.getLogDirList().size(); dir++) {
                                    uriArray.add(Uri.fromFile(mLogger.getLogZipFile(mLogger.getLogDirList().get(dir), false)));
                                }
                            } else {
                                // A single directory name is packed into its own zip and attached
                                // on its own.
                                uriArray.add(Uri.fromFile(mLogger.getLogZipFile(logFileName, false)));
                            }

                            // Attachments are passed as file URIs together with the detail message
                            // as the body.
                            mLogger.sendMail(DeveloperModeActivity.this, null, "로그 리포트 보내기", detailMsg, uriArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building the zips or sending shows this toast
                            // instead of the exception.
                            showToast("Mail failed");
                        }
                    }
                    dialog.dismiss();
                }
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog without touching any logs.
                dialog.cancel();
            }
        });

        // The list is added after the comment box, so the box sits above the list in the dialog.
        linear.addView(list);
        alertDialog.setView(linear);
        alertDialog.show();
    }
}
