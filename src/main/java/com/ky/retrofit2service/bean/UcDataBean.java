/*
 * Generic wrapper whose data field Gson fills with the type named at the call; toString prints
 * null when the field is absent.
 */
package com.ky.retrofit2service.bean;

/**
 * UC's response envelope.
 */
public class UcDataBean<T> {
    private T data;

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UcDataBean{data=" + data + "}";
    }
}
