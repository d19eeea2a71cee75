package com.pelsatro.goddess.live.bean;

/**
 * The server's "about us" settings.
 */
public class AboutUs {
    /** Days before expiry from which the player reminds the user. */
    public String daytime;
    /** "是" when leaving the live player asks for confirmation. */
    public String tcyy;

    public String getDaytime() {
        return daytime;
    }

    public void setDaytime(String daytime) {
        this.daytime = daytime;
    }

    public String getTcyy() {
        return tcyy;
    }

    public void setTcyy(String tcyy) {
        this.tcyy = tcyy;
    }
}
