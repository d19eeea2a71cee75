package com.pelsatro.goddess.vod.model;

/**
 * A watched video: its name, url and the position reached, in ms.
 */
public class History {
    public String name;
    public String url;
    public long position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
