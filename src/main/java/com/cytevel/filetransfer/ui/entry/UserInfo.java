package com.cytevel.filetransfer.ui.entry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cytevel.filetransfer.ShareFileApplication;

import java.io.InputStream;
import java.io.Serializable;

/**
 * The user's profile: a name and a portrait. The portrait is a file path or an
 * android.resource:// Uri of one of the built-in portraits.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String photo;

    public UserInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * The portrait as a bitmap, or null when there is none or it cannot be read.
     */
    public Bitmap getIcon() {
        if (photo == null) {
            return null;
        }
        if (!photo.startsWith("android.resource://")) {
            return BitmapFactory.decodeFile(photo);
        }
        try (InputStream in = ShareFileApplication.getAppContext().getContentResolver()
                .openInputStream(Uri.parse(photo))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
