/*
 * Wraps Android Wi-Fi, settings and connectivity queries behind a lazily created, process-wide
 * singleton. The single instance keeps the application context and the WifiManager it looked up
 * once, and every query reads live system state on each call without caching results. Airplane
 * mode comes from the global setting, Wi-Fi state from WifiManager, and VPN status from scanning
 * all known networks for the VPN transport.
 */
package com.cytevel.filetransfer.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.trailblazer.framework.utils.AppContextHolder;

public class NetworkState {
    /**
     * Volatile so the double-checked lock in getInstance never lets another thread see a partly
     * constructed object.
     */
    private static volatile NetworkState instance;

    private WifiManager wifiManager;
    private Context appContext;

    private NetworkState(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity or
        // service context.
        this.appContext = context.getApplicationContext();
        // May be null if the service lookup fails; isWifiEnabled then reports false.
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two racing
     * threads from each building one.
     */
    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkState.class) {
                if (instance == null) {
                    instance = new NetworkState(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    public boolean isAirplaneModeOn() {
        // A missing setting reads as 0, so only a stored value of exactly 1 counts as on.
        return Settings.System.getInt(appContext.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    public void enableWifi() {
        // Calls setWifiEnabled only when Wi-Fi is currently off, so an already enabled radio is
        // left untouched.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager == null ? false : wifiManager.isWifiEnabled();
    }

    public boolean isVpnConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the answer is false rather than an exception.
        if (connectivityManager == null) {
            return false;
        }
        // Below Lollipop the scan is skipped and the result is false; any exception from the scan
        // also ends in false.
        try {
            //VPN connection state check
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (final Network network : connectivityManager.getAllNetworks()) {
                    final NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                    // True as soon as any network has the VPN transport, whether or not it is the
                    // active one. A network that just went away has no capabilities.
                    if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        return true;
                    }
                }
            }
        }catch (Exception ex){
            // ignored; reported as not connected
        }
        return false;
    }


}
