/*
 * Shenxing's navigation response: a list of channel entries, each holding a display name and the
 * key that identifies the channel. Gson fills the private fields by name.
 */
package com.ky.retrofit2service.bean;

import java.util.List;

public class HotNewsInformationNav {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String key;

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }
    }
}
