/*
 * Static check that a push connection record is complete enough to connect with.
 */
package all.qoo10.android.qstore.push.gdm;

import android.text.TextUtils;

public class GDMConnectInfoHelper {

    private GDMConnectInfoHelper() {
    }

    /**
     * Requires a non-null record, a non-empty app code, domain, client id and password, and a
     * return code of exactly "200". The port test rejects only 0. Each getter call parses info
     * again.
     */
    public static boolean isValid(GDMRegistrationHelper.PushConnectInfo pushConnectInfo) {
        return pushConnectInfo != null
                && !TextUtils.isEmpty(pushConnectInfo.getAppCode())
                && !TextUtils.isEmpty(pushConnectInfo.getOpenfireDomain())
                && pushConnectInfo.getPort() != 0
                && !TextUtils.isEmpty(pushConnectInfo.getPushClientId())
                && !TextUtils.isEmpty(pushConnectInfo.returnCode)
                && pushConnectInfo.returnCode.equals("200")
                && !TextUtils.isEmpty(pushConnectInfo.getPassword());
    }
}
