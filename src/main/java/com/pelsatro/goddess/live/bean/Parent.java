/*
 * Holds code and dataCode. playLive fills both from a reply whose code isn't 200 and passes the
 * object to reportParentError.
 */
package com.pelsatro.goddess.live.bean;

/**
 * The codes of a server reply.
 */
public class Parent {
    public int code;
    public int dataCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getDataCode() {
        return dataCode;
    }

    public void setDataCode(int dataCode) {
        this.dataCode = dataCode;
    }
}
