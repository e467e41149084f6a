/*
 * Holds an instrument sound's name and a Resources object. The Resources object is the only place
 * the URL is stored.
 */
package com.jieli.JLTuringAi.api.json;

public class InstrumentSound {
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
     * Returns "" rather than null when there is no Resources.
     */
    public String getUrl() {
        return resources!=null?resources.getUrl():"";
    }
    /**
     * A URL set before setResources is dropped, because no local copy is kept.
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
