/*
 * Reads the CHANNEL meta-data value from this app's own manifest entry and returns it as a string.
 * It returns the caller's fallback when there is no meta-data, no CHANNEL key, or the package
 * lookup throws.
 */
package com.lorsaria.qudian.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /**
     * 渠道号：清单 meta-data 里的 CHANNEL，没有时用 fallback
     */
    public static String getChannel(Context context, String fallback) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also handles a non-string value: a CHANNEL written as the number
                // 1001 is read as an Integer and comes back as "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
