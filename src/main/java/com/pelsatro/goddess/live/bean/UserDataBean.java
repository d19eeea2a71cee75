/*
 * Holds the single public field userDay, with its getter and setter.
 */
package com.pelsatro.goddess.live.bean;

public class UserDataBean {
    /** The days left, as text. */
    public String userDay;

    public String getUserDay() {
        return userDay;
    }

    public void setUserDay(String userDay) {
        this.userDay = userDay;
    }
}
