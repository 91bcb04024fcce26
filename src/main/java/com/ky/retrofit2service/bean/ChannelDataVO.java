/*
 * Gson fills the name and code of one channel entry; an absent code reads as 0.
 */
package com.ky.retrofit2service.bean;

public class ChannelDataVO {
    private String name;
    private int code;

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
