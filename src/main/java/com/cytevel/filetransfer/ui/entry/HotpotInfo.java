/*
 * Holds the receiver's hotspot name, password and QR bitmap, and carries them between components
 * as a Parcelable. writeToParcel writes the name, the password and then the bitmap. The Parcel
 * constructor, which CREATOR calls, reads them back in that same order.
 */
package com.cytevel.filetransfer.ui.entry;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The receiver's hotspot: its name, password and the QR code that carries them.
 */
public class HotpotInfo implements Parcelable {

    private String ssid;
    private String password;
    private Bitmap icon;

    public HotpotInfo() {
    }

    /**
     * The password comes before the ssid here, the reverse of the field and parcel order, so
     * callers must pass the arguments in this order.
     */
    public HotpotInfo(String password, String ssid, Bitmap icon) {
        this.password = password;
        this.ssid = ssid;
        this.icon = icon;
    }

    /**
     * The reads must follow writeToParcel exactly: ssid, password, icon. Swapping two of them
     * would put the password into ssid.
     */
    protected HotpotInfo(Parcel in) {
        ssid = in.readString();
        password = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(password);
        dest.writeParcelable(icon, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotpotInfo> CREATOR = new Creator<HotpotInfo>() {
        @Override
        public HotpotInfo createFromParcel(Parcel in) {
            return new HotpotInfo(in);
        }

        @Override
        public HotpotInfo[] newArray(int size) {
            return new HotpotInfo[size];
        }
    };
}
