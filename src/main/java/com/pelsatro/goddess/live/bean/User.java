/*
 * An account's alias, userID and password, held as public String fields with matching getters and
 * setters. There is no logic, so either access path gives the same value.
 */
package com.pelsatro.goddess.live.bean;

public class User {
    public String alias;
    public String userID;
    public String password;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
