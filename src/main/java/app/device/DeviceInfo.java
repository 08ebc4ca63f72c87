/*
 * Collects device identifiers, the device model, screen metrics and manifest meta-data for the
 * SDK. Each identifier is cached in a public static field after its first non-null lookup, so
 * later calls skip the system query. getUniqueId hashes the Android ID, build serial and network
 * type together. fetchOaid tries an optional OAID helper loaded by reflection, then the static
 * oaid field, then the telephony device ID.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.mellarel.sdk.base.RGameLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import common.util.SdkUtils;

public class DeviceInfo {

    /**
     * When false, fetchOaid skips the reflective helper and answers only from the oaid field or
     * getDeviceId.
     */
    public static boolean oaidEnabled = true;
    public static String oaid;
    public static String deviceId;
    public static String androidId;
    public static String serial;

    /**
     * Set once by getUniqueId; because it is public, assigning it elsewhere replaces the digest
     * for every later caller.
     */
    public static String uniqueId;

    /**
     * A null result from the settings provider is not treated as cached, so the next call queries
     * it again.
     */
    public static String getAndroidId(Context context) {
        if (androidId != null) {
            return androidId;
        } else {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId;
        }
    }

    /**
     * Any exception from the telephony lookup, including a null service, is caught and leaves
     * deviceId null. The method then returns null and retries on the next call.
     */
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            RGameLog.i("getDeviceId:" + deviceId);
            return deviceId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RGameLog.i("getDeviceId:" + deviceId);
        return deviceId;

    }


    public static String getDeviceModel() {
        String model = Build.MODEL;
        if (model == null || model.trim().length() == 0) {
            model = "unknown";
        }
        return model;
    }

    /**
     * Concatenates the strings before hashing, so a null Android ID or serial becomes the text
     * "null". For example, Android ID a1, serial S9 and network type T give the digest of "a1S9T".
     * The result is cached, so the network type seen on the first call fixes the ID for the
     * process.
     */
    public static String getUniqueId(Context context) {
        if (uniqueId != null) return uniqueId;
        String id = getAndroidId(context);
        if (serial == null) serial = Build.SERIAL;
        id = id + serial + NetworkInfo.getNetworkType(context);
        uniqueId = SdkUtils.digest(id);
        return uniqueId;
    }

    /**
     * Only the four reflection exceptions fall through to the fallbacks; a helper that loads and
     * returns null makes this method return null at once.
     */
    public static String fetchOaid(Context context) {
        if (oaidEnabled) {
            try {
                // OAID support is an optional module, looked up by reflection
                Class oaidHelper = context.getClassLoader().loadClass("com.mellarel.sdk.oaid.OaidHelper");
                Method get = oaidHelper.getMethod("getOaid");
                String result = (String) get.invoke(null);
                RGameLog.i("getOaid:" + result);
                return result;
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // A blank oaid field counts as unset, which leaves the telephony device ID as the last
        // resort.
        if (oaid != null && oaid.trim().length() != 0) {
            RGameLog.i("getOaid:" + oaid);
            return oaid;
        }
        return getDeviceId(context);
    }

    /**
     * For a 1080x2340 display this returns 2340 in either orientation; equal sides return the
     * width.
     */
    public static int getLargerScreenSide(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (height > width) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * Paired with getLargerScreenSide, this gives an orientation-independent size; equal sides
     * return the height.
     */
    public static int getSmallerScreenSide(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (width < height) {
            return width;
        } else {
            return height;
        }
    }

    /**
     * Returns true when the application info cannot be read, but Bundle.getBoolean yields false
     * for a missing key. So an absent key reads as false, while a failed lookup reads as true.
     */
    public static boolean getMetaBoolean(Context context, String metaKey) {
        boolean result = true;
        ApplicationInfo appInfo = null;
        // 获取包名，然后可以根据包名获取其他信息
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            Bundle data = appInfo.metaData;
            try {
                result = data.getBoolean(metaKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 both when the application info cannot be read and when Bundle.getInt finds no such
     * key.
     */
    public static int getMetaInt(Context context, String metaKey) {
        int result = 0;
        ApplicationInfo appInfo = null;
        // 获取包名，然后可以根据包名获取其他信息
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appInfo != null) {
            Bundle data = appInfo.metaData;
            result = data.getInt(metaKey);
        }
        return result;
    }

    /**
     * Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }
}
