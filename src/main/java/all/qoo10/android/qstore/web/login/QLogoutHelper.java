/*
 * Completes the web logout run by the base class by clearing the saved login state through
 * QLoginPreferenceManager and then notifying an optional listener. It is called from the base
 * class after the logout page has finished loading without error.
 */
package all.qoo10.android.qstore.web.login;

import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;

import android.app.Dialog;
import android.content.Context;

/**
 * - Web Version Controller 구조(QooWebviewController) 기반의 Logout Routine
 */

public class QLogoutHelper extends WebLogoutHelper {
    private Context _activityContext;
    private OnLogoutEventListener _listener;

    public QLogoutHelper(Context activityContext, Dialog dialog, OnLogoutEventListener listener) {
        super(activityContext, dialog);

        _activityContext = activityContext;
        _listener = listener;
    }

    @Override
    public void logOutFinished() {
        QLoginPreferenceManager loginPreferenceManager = QLoginPreferenceManager.getInstance(_activityContext);
        if (loginPreferenceManager != null) {
            loginPreferenceManager.logout();
        }

        // The listener may be null, in which case the logout finishes silently.
        if (_listener != null) {
            _listener.onLogoutFinished();
        }
    }

    public interface OnLogoutEventListener {
        void onLogoutFinished();
    }
}
