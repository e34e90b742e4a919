/*
 * Builds request URLs and MD5 signatures. Parameters become key=value strings, which are sorted
 * lexicographically and joined with a | after each; the secret key is appended, and the MD5 of the
 * result is the tk value.
 */
package com.valrovan.library.http;

import android.text.TextUtils;

import com.valrovan.library.util.Md5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyHttpUtil {

    /**
     * 拼接url字符串
     *
     * @param url
     * @param api
     * @param timestamp
     * @param tk
     * @return
     */
    public static String getMultiUrl(String url, String api, String timestamp, String tk) {

        // Appends api and a query with from=android and, when non-empty, ts then tk. Values are
        // not URL-encoded. Example: url U, api a, ts 5 and tk x give Ua?from=android&ts=5&tk=x.
        StringBuffer sb = new StringBuffer(url);
        sb.append(api + "?");

        sb.append("from=android");

        if (!TextUtils.isEmpty(timestamp)) {
            sb.append("&ts=").append(timestamp);
        }

        if (!TextUtils.isEmpty(tk)) {
            sb.append("&tk=").append(tk);
        }

        return sb.toString();
    }

    /**
     * 生成md5
     *
     * @param api
     * @param key
     * @param value
     * @return
     */
    public static String getToken(String api, String key, String value) {

        // Signs api, the timestamp passed as value under the name ts, and from=android, leaving
        // out an empty api or ts. Example: api x, value 5 and key K hash
        // api=x|from=android|ts=5|K.
        String md5str = "";
        List<String> list = new ArrayList<String>();

        if (!TextUtils.isEmpty(api)) {
            list.add("api=" + api);
        }

        if (!TextUtils.isEmpty(value)) {
            list.add("ts=" + value);
        }

        list.add("from=android");

        Object[] obj = list.toArray();
        Arrays.sort(obj);
        for (Object o : obj) {
            md5str += o.toString() + "|";
        }

        md5str += key;

        return Md5Util.getMd5(md5str);
    }

    /**
     * 生成token值
     *
     * @param map
     * @param key
     * @return
     */
    public static String getToken(Map<String, String> map, String key) {
        // Sorting compares whole k=v strings, so the = sign takes part: a=2 sorts before ab=1
        // because = is below b. A null value is written as the text null.
        String md5str = "";
        List<String> list = new ArrayList<String>();

        Set<String> sets = map.keySet();
        Iterator<String> iter = sets.iterator();
        while (iter.hasNext()) {
            String k = iter.next();
            String v = map.get(k);
            list.add(k + "=" + v);
        }


        Object[] obj = list.toArray();
        Arrays.sort(obj);
        for (Object o : obj) {
            md5str += o.toString() + "|";
        }

        md5str += key;

        return Md5Util.getMd5(md5str);
    }
}
