/*
 * Answers whether this phone's hotspot is on by building a new WifiApAdmin on the context
 * AppContextHolder holds for each call.
 */
package com.cytevel.filetransfer.util.wifi;

import com.cytevel.filetransfer.sdk.wifi.WifiApAdmin;
import com.trailblazer.framework.utils.AppContextHolder;

/**
 * Whether this phone's hotspot is on.
 */
public class WifiApHelper {
    private static final WifiApHelper instance = new WifiApHelper();

    public static WifiApHelper getInstance() {
        return instance;
    }

    public boolean isApEnabled() {
        return new WifiApAdmin(AppContextHolder.getContext()).isApEnabled();
    }
}
