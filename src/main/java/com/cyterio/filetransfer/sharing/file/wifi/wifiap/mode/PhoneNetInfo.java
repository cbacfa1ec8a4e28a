/*
 * Wraps a Context and caches the ConnectivityManager obtained from it when an instance is
 * constructed.
 */
package com.cyterio.filetransfer.sharing.file.wifi.wifiap.mode;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * <p>描述：手机网络信息</p>
 *
 */
public class PhoneNetInfo {
    private Context context;
    private ConnectivityManager connectivityManager;


    public PhoneNetInfo(Context context) {
        this.context = context;
        // The service is looked up once per instance, and the cast is needed because
        // getSystemService returns Object.
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

}
