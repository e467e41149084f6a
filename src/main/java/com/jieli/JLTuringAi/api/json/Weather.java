/*
 * Holds a weather reply: the current temperature, PM2.5, the city, a date, and lists of detail and
 * service entries.
 */
package com.jieli.JLTuringAi.api.json;

import java.util.Date;
import java.util.List;

public class Weather {
    /**
     * The temperature is kept as a string, not a number, so any unit or formatting arrives as
     * sent.
     */
    private String nowTemp;
    /**
     * An int, so it reads 0 when it was never set.
     */
    private int pm25;
    private String currentCity;
    private Date date;
    /**
     * Both lists stay null until their setters run. Callers must check for null before iterating.
     */
    private List<WeatherDetails> weatherDetails;
    private List<WeatherServices> weatherServices;

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getPm25() {
        return pm25;
    }

    public void setNowTemp(String nowTemp) {
        this.nowTemp = nowTemp;
    }

    public String getNowTemp() {
        return nowTemp;
    }

    public void setWeatherDetails(List<WeatherDetails> weatherDetails) {
        this.weatherDetails = weatherDetails;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes by callers show up here.
     */
    public List<WeatherDetails> getWeatherDetails() {
        return weatherDetails;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setWeatherServices(List<WeatherServices> weatherServices) {
        this.weatherServices = weatherServices;
    }

    public List<WeatherServices> getWeatherServices() {
        return weatherServices;
    }

}
