/*
 * Stand-in for AMap's live weather service (restapi.amap.com /v3/weather/weatherInfo), part of the
 * replacement server in this package. The answer is computed from the request: the adcode given
 * as "city" names the province (its first two digits), and the weather and temperature follow
 * from that code, the month and the hour. A missing key or city is answered as AMap answers it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

final class AmapWeather {

    private static final Map<String, String> PROVINCES = new HashMap<>();

    static {
        String[] p = {"11", "北京", "12", "天津", "13", "河北", "14", "山西", "15", "内蒙古", "21", "辽宁", "22", "吉林",
                "23", "黑龙江", "31", "上海", "32", "江苏", "33", "浙江", "34", "安徽", "35", "福建", "36", "江西", "37", "山东",
                "41", "河南", "42", "湖北", "43", "湖南", "44", "广东", "45", "广西", "46", "海南", "50", "重庆", "51", "四川",
                "52", "贵州", "53", "云南", "54", "西藏", "61", "陕西", "62", "甘肃", "63", "青海", "64", "宁夏", "65", "新疆",
                "71", "台湾", "81", "香港", "82", "澳门"};
        for (int i = 0; i < p.length; i += 2) {
            PROVINCES.put(p[i], p[i + 1]);
        }
    }

    private static final String[] WEATHER = {"晴", "多云", "阴", "小雨", "晴", "多云"};
    private static final String[] WIND = {"东", "南", "西", "北", "东南", "西北"};
    /** A mean temperature per month, January first. */
    private static final int[] MONTH_MEAN = {-2, 1, 8, 15, 21, 26, 28, 27, 22, 15, 7, 0};

    private AmapWeather() {
    }

    static JsonObject answer(JsonObject query) {
        JsonObject o = new JsonObject();
        String key = query.has("key") ? query.get("key").getAsString() : "";
        String city = query.has("city") ? query.get("city").getAsString().trim() : "";
        // Only a missing or empty key is refused, and any other key is accepted. AMap also answers
        // INVALID_USER_KEY for a key it has not issued.
        if (key.isEmpty()) {
            o.addProperty("status", "0");
            o.addProperty("info", "INVALID_USER_KEY");
            o.addProperty("infocode", "10001");
            return o;
        }
        if (city.isEmpty()) {
            o.addProperty("status", "0");
            o.addProperty("info", "MISSING_REQUIRED_PARAMS");
            o.addProperty("infocode", "20001");
            return o;
        }
        JsonArray lives = new JsonArray();
        String province = city.length() >= 2 && city.matches("\\d{6}") ? PROVINCES.get(city.substring(0, 2)) : null;
        if (province != null) {
            LocalDateTime now = LocalDateTime.now();
            int seed = Math.abs((city + now.getDayOfYear()).hashCode());
            int hourSwing = (int) Math.round(4 * Math.sin((now.getHour() - 9) * Math.PI / 12));
            int latitudeShift = 5 - Integer.parseInt(city.substring(0, 1)) * 2;
            JsonObject live = new JsonObject();
            live.addProperty("province", province);
            // The city field repeats the province name here. AMap gives the name of the city or
            // district that the adcode belongs to.
            live.addProperty("city", province);
            live.addProperty("adcode", city);
            live.addProperty("weather", WEATHER[seed % WEATHER.length]);
            live.addProperty("temperature", String.valueOf(MONTH_MEAN[now.getMonthValue() - 1] + latitudeShift + hourSwing));
            live.addProperty("winddirection", WIND[(seed / 7) % WIND.length]);
            live.addProperty("windpower", "≤3");
            live.addProperty("humidity", String.valueOf(30 + seed % 60));
            live.addProperty("reporttime", now.withMinute(0).withSecond(0)
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            lives.add(live);
        }
        o.addProperty("status", "1");
        o.addProperty("count", String.valueOf(lives.size()));
        o.addProperty("info", "OK");
        o.addProperty("infocode", "10000");
        o.add("lives", lives);
        return o;
    }
}
