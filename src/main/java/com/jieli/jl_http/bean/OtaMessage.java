/*
 * Gson model of one firmware update record from the update-check response. HttpUtil.parseJsonData
 * builds it inside JL_Response when the response type is DATA_TYPE_DATA_MODE and OtaMessage is the
 * requested class. Gson fills the fields by reflection, and toString writes them back out as JSON.
 */
package com.jieli.jl_http.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * <p>描述.固件升级信息</p>
 *
 * @ClassName: OtaMessage
 */
public class OtaMessage {
    @SerializedName("updateid")
    private int updateId;
    @SerializedName("cust_id") //客户ID
    private int customId;
    @SerializedName("proj_id") //项目ID
    private int projectId;
    private String uuid;                //文件唯一码
    private String version;             //版本
    private String type;                //目标类型
    private int sn;                     //升级标签
    private String explain;             //升级文件描述信息
    private String create_time;         //创建时间
    private String update_time;         //更新时间
    private String url;                 //文件 URL
    private String hash;                //文件 HASH
    private int status;                 //文件状态

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExplain() {
        return explain;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public int getUpdateId() {
        return updateId;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public int getSn() {
        return sn;
    }

    public int getCustomId() {
        return customId;
    }

    public String getHash() {
        return hash;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Builds a new default Gson on every call; default Gson leaves null fields out of the
        // output, so a record with only version set prints as {"version":"…"} plus the int fields.
        return new GsonBuilder().create().toJson(this);
    }
}
