/*
 * Holds a nature sound's name and a Resources object. NatureSoundImpl reads both.
 */
package com.jieli.JLTuringAi.api.json;

public class NatureSound {
    private String name;
    private Resources resources;

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gives "" when resources is missing. NatureSoundImpl then builds a track with an empty URL.
     */
    public String getUrl() {
        return resources!=null?resources.getUrl():"";
    }
    /**
     * Does nothing until setResources has been called, so the order of calls matters.
     */
    public void setUrl(String url) {
        if(resources!=null){
            resources.setUrl(url);
        }
    }

    @Override
    public String toString() {
        return "NatureSound{" +
                "name='" + name + '\'' +
                ", resources='" + resources + '\'' +
                '}';
    }
}
