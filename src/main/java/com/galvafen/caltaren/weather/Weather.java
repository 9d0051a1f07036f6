package com.galvafen.caltaren.weather;

import java.util.List;

/**
 * AMap live weather answer (/v3/weather/weatherInfo, extensions=base): lives holds one entry per
 * queried place.
 */
public class Weather {

    private List<Info> lives;

    public List<Info> getLives() {
        return lives;
    }

    /**
     * One live entry: adcode of the place, weather text and temperature in degrees Celsius.
     */
    public static class Info {
        private String adcode;
        private String weather;
        private String temperature;

        public String getAdcode() {
            return adcode;
        }

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
