/*
 * Stamps the current location onto a request object. It reads the location from LocationHelper
 * and, by reflection, writes longitude, latitude, province and city into public instance fields
 * with exactly those names. If no location is available, it prints a stack trace and returns the
 * object unchanged.
 */
package com.galvafen.caltaren.configs;

import com.caltaren.wrappers.location.LocationHelper;
import com.tencent.map.geolocation.TencentLocation;
import com.galvafen.caltaren.business.BaseRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Description: 为了统一在接口请求时为请求赋予位置信息
 */

public class LocationUtils {
    public static <T extends BaseRequest> T addLocation(T obj) {
        if(obj == null) {
            return null;
        }
        TencentLocation location = LocationHelper.getLocation();
        if(location == null) {
            new IllegalStateException("not get location!!!")
                    .printStackTrace();
            return obj;
        }
        // getFields returns only public fields, including inherited ones, so a non-public field
        // named latitude is left untouched.
        Field[] fields = obj.getClass().getFields();
        try {
            for (Field field : fields) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                String fieldName = field.getName();
                field.setAccessible(true);
                if("longitude".equals(fieldName)){
                    field.set(obj, location.getLongitude());
                }
                if("latitude".equals(fieldName)){
                    field.set(obj, location.getLatitude());
                }
                if("province".equals(fieldName)){
                    field.set(obj, location.getProvince());
                }
                if("city".equals(fieldName)){
                    field.set(obj, location.getCity());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
