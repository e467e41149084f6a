/*
 * Holds an animal sound from a reply: a name, an English name and a URL. The URL is read through a
 * nested Resources object.
 */
package com.jieli.JLTuringAi.api.json;

public class AlnimalSound {
    private String name;
    private String endlishName;
    private String url;
    private Resources resources;

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public Resources getResources() {
        return resources;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndlishName() {
        return endlishName;
    }

    public void setEndlishName(String endlishName) {
        this.endlishName = endlishName;
    }

    /**
     * Reads only from resources, returning "" when there is none. The url field set below is never
     * returned here.
     */
    public String getUrl() {
        return resources!=null?resources.getUrl():"";
    }
    /**
     * The URL is kept locally and also copied into resources, if present. A call made before
     * setResources reaches only the local field, which shows up just in toString.
     */
    public void setUrl(String url) {
        this.url = url;
        if(resources!=null){
            resources.setUrl(url);
        }
    }

    @Override
    public String toString() {
        return "AlnimalSound{" +
                "name='" + name + '\'' +
                ", endlishName='" + endlishName + '\'' +
                ", url='" + url + '\'' +
                ", resources='" + resources + '\'' +
                '}';
    }
}
