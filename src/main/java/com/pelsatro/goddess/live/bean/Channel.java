/*
 * A channel's name and stream url. Being Serializable, it can go into an Intent or Bundle extra;
 * startPlay plays the url of one.
 */
package com.pelsatro.goddess.live.bean;

import java.io.Serializable;

public class Channel implements Serializable {
    public String name;
    public String url;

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
}
