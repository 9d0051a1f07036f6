/*
 * Computes a request signature. signRequest seeds a sorted map with the common values of the base
 * request. signObj then adds the object's other public, non-static fields whose values are
 * java.lang types with non-empty text. signMap joins the entries as URL-encoded key=value pairs
 * separated by "&" and returns the MD5 of that string. Because TreeMap sorts its keys, the result
 * does not depend on the order in which fields are declared.
 */
package com.galvafen.caltaren.configs;

import android.support.annotation.NonNull;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description: 用于给请求加签名的工具类
 */

public class ReqSignUtils {
    public static final String JAVA_LANG_PACKAGE = "java.lang";

    @NonNull
    public static String signRequest(Object obj) {
        // Anything that is not a BaseRequest, including null, yields an empty string instead of a
        // hash.
        if(obj instanceof BaseRequest) {
            TreeMap<String, String> treeMap = new TreeMap<>();
            BaseRequest baseRequest = (BaseRequest) obj;
            treeMap.put("appType", baseRequest.getAppType());
            treeMap.put("deviceId", baseRequest.getDeviceId());
            treeMap.put("systemName", baseRequest.getSystemName());
            treeMap.put("versionCode", baseRequest.getVersionCode());
            treeMap.put("timestamp", String.valueOf(baseRequest.getTimestamp()));
            treeMap.put("userId", String.valueOf(baseRequest.getUserId()));

            return signObj(obj, treeMap);
        }

        return "";
    }

    @NonNull
    public static String signObj(Object obj, @NonNull TreeMap<String, String> treeMap) {
        Field[] fields = obj.getClass().getFields();
        try {
            for (Field field : fields) {
                String fieldName = field.getName();
                // Keys already seeded by signRequest take precedence, so a public field named
                // deviceId cannot replace the value taken from getDeviceId.
                if(treeMap.containsKey(fieldName)) {
                    continue;
                }
                if(Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object fieldObj = field.get(obj);
                if(fieldObj != null) {
                    // Values rejected by isNeedSign are left out of the signature entirely; for
                    // example, a List field or an empty String never enters the map.
                    if(isNeedSign(fieldObj)) treeMap.put(fieldName, convertObjToStr(fieldObj));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return signMap(treeMap);
    }

    /**
     * 字段需要签名，此处需要定义支持哪些类型
     * 此处至少要支持int long string， 并且不支持泛型
     * @param value 字段值
     * @return 是否需要签名
     */
    private static boolean isNeedSign(Object value) {
        // Boxed numbers, Boolean and String pass because their class names start with "java.lang";
        // lists and values whose text is empty are excluded.
        return !(value instanceof List) && value.getClass().getName()
                .startsWith(JAVA_LANG_PACKAGE) && String.valueOf(value).length() != 0;
    }

    @NonNull
    public static String signMap(@NonNull TreeMap<String, String> treeMap) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                // Values are percent-encoded as UTF-8 but keys are appended as they are; with
                // entries a=1 and b="x y", the joined text is "a=1&b=x+y".
                String value = URLEncoder.encode(entry.getValue(), "UTF-8");
                sb.append(entry.getKey()).append("=").append(value).append("&");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(sb.length() > 0){
            // Removes only the trailing separator; an empty map leaves the builder empty and skips
            // this step.
            sb.deleteCharAt(sb.lastIndexOf("&"));
        }
        System.out.println("sb = " + sb.toString());

        return MD5Util.getMD5String(sb.toString());
    }

    private static String convertObjToStr(Object value) {
        String str;
        if(value.getClass().getName().startsWith(JAVA_LANG_PACKAGE)) {
            str = String.valueOf(value);
            // Spaces and asterisks are stripped before signing, so a field value "a b*" is signed
            // as "ab". Values seeded in signRequest do not pass through this method.
            str = str.replaceAll(" ", "");    //去空格
            str = str.replaceAll("\\*", "");    //去星号
        } else if(value instanceof Date) {
            str = String.valueOf(((Date) value).getTime());
        } else {
            str = value.toString();
        }
        return str;
    }
}
