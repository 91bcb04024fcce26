/*
 * UC channel list: each entry holds a numeric id, read as a long, and a name; fields absent from
 * the JSON read as 0 or null.
 */
package com.ky.retrofit2service.bean;

import java.util.List;

public class UcNewsChannel {
    private List<DataBean> channel;

    public List<DataBean> getChannel() {
        return channel;
    }

    public static class DataBean {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
