package app.device;

import android.content.Context;

public class AppInfo {
    /**
     * The page KtAgreementDialog shows: "1" the user agreement, "2" the privacy policy.
     */
    public static String agreementType;

    /**
     * "dw" gives "Dw"; null gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
