/*
 * Holds one navigation entry made of two title strings and two Integer icon values. The
 * constructor sets all four values together, and each one can be read or replaced through its
 * getter and setter.
 */
package com.raldeto.maiysdk.bean;

public class MainNavBean {
    private String title;
    private String titleFan;
    /**
     * The icon values are boxed Integer, so either one may be left null. Unboxing a null into an
     * int would throw.
     */
    private Integer iconGray;
    private Integer iconRed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleFan() {
        return titleFan;
    }

    public void setTitleFan(String titleFan) {
        this.titleFan = titleFan;
    }

    public Integer getIconGray() {
        return iconGray;
    }

    public void setIconGray(Integer iconGray) {
        this.iconGray = iconGray;
    }

    public Integer getIconRed() {
        return iconRed;
    }

    public void setIconRed(Integer iconRed) {
        this.iconRed = iconRed;
    }

    public MainNavBean(String title, String titleFan, Integer iconGray, Integer iconRed){
        this.title = title;
        this.titleFan = titleFan;
        this.iconGray = iconGray;
        this.iconRed = iconRed;
    }
}
