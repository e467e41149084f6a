// Stand-in for the Ximalaya open SDK's live radio station: the fields XiMaLaYaUtil reads.
package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * Plain holder: each getter returns what its setter last stored, and nothing is parsed or checked
 * here.
 */
public class Radio {

    private long dataId;
    private String radioName;
    private String programName;
    private String coverUrlLarge;
    private String rate64TsUrl;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }
}
