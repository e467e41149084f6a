/*
 * Holds the URL shared by the sound types, along with animalName and uresourcesNamerl.
 */
package com.jieli.JLTuringAi.api.json;

public class Resources {
    private String animalName;
    private String url;
    /**
     * Carried as is; none of the shown code reads it apart from toString.
     */
    private String uresourcesNamerl;

    public void setAnimalName(String animalName) {
        this.animalName = animalName;
    }

    public String getAnimalName() {
        return animalName;
    }

    public void setUresourcesNamerl(String uresourcesNamerl) {
        this.uresourcesNamerl = uresourcesNamerl;
    }

    public String getUresourcesNamerl() {
        return uresourcesNamerl;
    }

    /**
     * AlnimalSound, InstrumentSound and NatureSound write through to this setter from their own
     * setUrl methods.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The only stored source of those sound types' URLs.
     */
    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Resources{" +
                "animalName='" + animalName + '\'' +
                ", url='" + url + '\'' +
                ", uresourcesNamerl='" + uresourcesNamerl + '\'' +
                '}';
    }
}
