package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * A saved account (user name and password) read from the local database.
 */
public class UserNameListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields start null and change only through the setters. Nothing in this class encodes
     * the values.
     */
    private String userName;
    private String passWord;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
