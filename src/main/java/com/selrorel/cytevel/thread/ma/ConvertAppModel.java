/*
 * Plain data holder for one promoted app, with a constructor that sets every field and a getter
 * and setter for each. The dialog and view classes read its texts and links.
 */
package com.selrorel.cytevel.thread.ma;

public class ConvertAppModel {

    private int priority;
    private String name;
    /**
     * This value is what ConvertAppUtils passes to UtilsFindID.checkInstalled and what the click
     * handlers pass to launchToMarketAppPro.
     */
    private String pkm;
    private String des;
    /**
     * Both link fields are handed directly to Glide's load().
     */
    private String linkIcon;
    private String linkBanner;
    /**
     * The rating and download count are kept as Strings and passed straight to TextView.setText,
     * so no number formatting is applied.
     */
    private String mNumberRate;
    private String mTotalDownload;

    /**
     * The argument order (pkm, linkIcon, des, linkBanner, name, ...) differs from the field order,
     * and the first five parameters are all Strings, so swapped arguments still compile.
     */
    public ConvertAppModel(String pkm, String linkIcon, String des, String linkBanner, String name, int priority, String numberRate, String totalDownload) {
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
        this.mNumberRate = numberRate;
        this.mTotalDownload = totalDownload;
    }

    public String getPkm() {
        return pkm;
    }

    public void setPkm(String pkm) {
        this.pkm = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    public String getmNumberRate() {
        return mNumberRate;
    }

    public void setmNumberRate(String mNumberRate) {
        this.mNumberRate = mNumberRate;
    }

    public String getmTotalDownload() {
        return mTotalDownload;
    }

    public void setmTotalDownload(String mTotalDownload) {
        this.mTotalDownload = mTotalDownload;
    }
}
