/*
 * Read-only pair of an animal name and its sound url, with no setters.
 */
package com.jieli.JLTuringAi.wifi.json;

/**
 * 动物叫声：动物名与叫声地址
 */
public class AnimalSoundFunc {
    private String animal;
    private String url;

    public String getAnimal() {
        return animal;
    }

    public String getUrl() {
        return url;
    }
}
