/*
 * An empty response shape; DataBean has no fields, so Gson maps nothing into it.
 */
package com.ky.retrofit2service.bean;

/**
 * A software list response; the home screen keeps a list of its entries.
 */
public class SoftwareBean {

    public static class DataBean {
    }
}
