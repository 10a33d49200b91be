/*
 * Dialog variant that keeps the base confirm action of opening PushRelayActivity.
 */
package all.qoo10.android.qstore.push.activity;

public class PushAlarmDialogActivityThemeBlack extends PushAlarmDialogActivity {

    @Override
    protected void btnConfirmDo() {
        super.btnConfirmDo();
    }

}
