package com.pelsatro.goddess.live.bean;

import java.util.List;

/**
 * The signed-in account's data: a list of UserDataBean.
 */
public class UserBean {
    public List userData;

    public List getUserData() {
        return userData;
    }

    public void setUserData(List userData) {
        this.userData = userData;
    }
}
