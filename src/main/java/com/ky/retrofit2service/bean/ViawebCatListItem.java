/*
 * One Viaweb category, of which only the title is read from the JSON.
 */
package com.ky.retrofit2service.bean;

public class ViawebCatListItem {
    private String title;

    public String getTitle() {
        return title;
    }
}
