/*
 * Reads one application meta-data entry through the package manager and returns it as text.
 */
package com.valrovan.library.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AndroidUtil {

    /**
     * 读取application的meta-data。aapt把1001这样的值存为Integer，所以统一转成String；没有该项时返回null。
     * @param context
     * @param name
     * @return
     */
    public static String getMetaDataString(Context context, String name) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        // An app with no meta-data block at all yields null here rather than throwing, the same as
        // a missing name.
        Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(name);
        return value == null ? null : String.valueOf(value);
    }
}
