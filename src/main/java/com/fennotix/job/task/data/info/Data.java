/*
 * Holds a response envelope parsed by Gson: a status code, a message, a count and two lists of
 * Info items. In this code, HomeFragment reads only the list behind the JSON "data" key and passes
 * it to its adapter.
 */
package com.fennotix.job.task.data.info;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Data {
    private int code;
    private String msg;
    private long count;
    /**
     * Stays null when the response has no "data" array. ItemAdapter.setItems ignores null or empty
     * lists, so the list on screen is left unchanged.
     */
    @SerializedName("data")
    private List<Info> infoList;
    /**
     * Filled from "other_data". HomeFragment does not read it.
     */
    @SerializedName("other_data")
    private List<Info> otherList;

    public int getCode() {
        return code;
    }

    public long getCount() {
        return count;
    }

    public List<Info> getInfoList() {
        return infoList;
    }

    public String getMsg() {
        return msg;
    }

    public List<Info> getOtherList() {
        return otherList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setInfoList(List<Info> infoList) {
        this.infoList = infoList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOtherList(List<Info> otherList) {
        this.otherList = otherList;
    }
}
