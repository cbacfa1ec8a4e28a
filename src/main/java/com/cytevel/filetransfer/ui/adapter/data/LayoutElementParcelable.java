package com.cytevel.filetransfer.ui.adapter.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

/**
 * One row of a folder listing: a file or folder with its size and date, ready to show.
 */
public class LayoutElementParcelable implements Parcelable {
    public String title;
    public String path;
    public String permissions;
    public String symlink;
    public String size;
    public long longSize;
    public boolean header;
    public String date;
    public long dateLong;
    public String dateText;
    public boolean isDirectory;
    public boolean multiSelect;

    public LayoutElementParcelable(Context context, String title, String path, String permissions,
                                   String symlink, String size, long longSize, boolean header,
                                   String date, boolean isDirectory, boolean multiSelect) {
        this.title = title;
        this.path = path;
        this.permissions = permissions;
        this.symlink = symlink;
        this.size = size;
        this.longSize = longSize;
        this.header = header;
        this.date = date;
        this.isDirectory = isDirectory;
        this.multiSelect = multiSelect;
        try {
            dateLong = Long.parseLong(date);
        } catch (NumberFormatException e) {
            dateLong = 0;
        }
        dateText = DateFormat.getDateFormat(context).format(dateLong);
    }

    protected LayoutElementParcelable(Parcel in) {
        title = in.readString();
        path = in.readString();
        permissions = in.readString();
        symlink = in.readString();
        size = in.readString();
        longSize = in.readLong();
        header = in.readByte() != 0;
        date = in.readString();
        dateLong = in.readLong();
        dateText = in.readString();
        isDirectory = in.readByte() != 0;
        multiSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(permissions);
        dest.writeString(symlink);
        dest.writeString(size);
        dest.writeLong(longSize);
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeString(date);
        dest.writeLong(dateLong);
        dest.writeString(dateText);
        dest.writeByte((byte) (isDirectory ? 1 : 0));
        dest.writeByte((byte) (multiSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LayoutElementParcelable> CREATOR = new Creator<LayoutElementParcelable>() {
        @Override
        public LayoutElementParcelable createFromParcel(Parcel in) {
            return new LayoutElementParcelable(in);
        }

        @Override
        public LayoutElementParcelable[] newArray(int size) {
            return new LayoutElementParcelable[size];
        }
    };
}
