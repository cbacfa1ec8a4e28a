/*
 * Stand-in for the device's Wi-Fi hotspot and joining it (the platform part Robolectric's
 * WifiManager lacks on SDK 35): the local-only hotspot starts with a system-chosen name and
 * passphrase and reports its state (WIFI_AP_STATE_CHANGED), and enabling a network joins it at
 * once, reporting the hotspot's address as the DHCP server / gateway. That address is the
 * setting "hotspot.gateway" (system property, else hotspot-standin.properties on the class
 * path), which points at this machine. Registered for Robolectric in robolectric.properties.
 */
package com.cytevel.filetransfer.standin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Properties;

@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    private static int apState = WifiManager.WIFI_AP_STATE_DISABLED;
    private static WifiConfiguration hotspot;

    @RealObject
    private WifiManager realManager;

    @Resetter
    public static void reset() {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
        hotspot = null;
    }

    /** The hotspot that is up (its name and key), or null. */
    public static WifiConfiguration currentHotspot() {
        return hotspot;
    }

    /** The hotspot's address from the setting: this machine. */
    public static String gateway() {
        String value = System.getProperty("hotspot.gateway");
        if (value == null) {
            Properties properties = new Properties();
            try (InputStream in = ShadowHotspotWifiManager.class.getClassLoader()
                    .getResourceAsStream("hotspot-standin.properties")) {
                properties.load(in);
            } catch (Exception e) {
                throw new IllegalStateException("hotspot-standin.properties missing", e);
            }
            value = properties.getProperty("hotspot.gateway");
        }
        return value.trim();
    }

    /**
     * Unlike the platform, where the callback can get onFailed, this stub always starts the
     * hotspot and calls onStarted.
     */
    @Implementation
    protected void startLocalOnlyHotspot(final WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        SecureRandom random = new SecureRandom();
        String ssid = "AndroidShare_" + (1000 + random.nextInt(9000));
        StringBuilder pass = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            pass.append((char) ('a' + random.nextInt(26)));
        }
        SoftApConfiguration config = new SoftApConfiguration.Builder()
                .setSsid(ssid)
                .setPassphrase(pass.toString(), SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
                .build();
        final WifiManager.LocalOnlyHotspotReservation reservation = ReflectionHelpers.callConstructor(
                WifiManager.LocalOnlyHotspotReservation.class,
                ClassParameter.from(WifiManager.class, realManager),
                ClassParameter.from(SoftApConfiguration.class, config));
        hotspot = reservation.getWifiConfiguration();
        // The state goes straight from disabled to enabled in one broadcast; the platform reports
        // an enabling state in between.
        setApState(WifiManager.WIFI_AP_STATE_ENABLED);
        new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted(reservation);
            }
        });
    }

    @Implementation
    protected void stopLocalOnlyHotspot() {
        hotspot = null;
        setApState(WifiManager.WIFI_AP_STATE_DISABLED);
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return apState == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    private static void setApState(int state) {
        int previous = apState;
        apState = state;
        Intent intent = new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state);
        intent.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_AP_STATE, previous);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Enabling a configured network joins it: the device is on the hotspot, whose address is the gateway's. */
    @Implementation
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        if (!super.enableNetwork(netId, attemptConnect)) {
            return false;
        }
        WifiConfiguration config = getWifiConfiguration(netId);
        if (config == null || !attemptConnect) {
            return true;
        }
        // The join completes at once here, while on the platform enableNetwork only begins a
        // connection that finishes later.
        try {
            InetAddress address = InetAddress.getByName(gateway());
            WifiInfo info = ShadowWifiInfo.newInstance();
            ShadowWifiInfo shadowInfo = Shadow.extract(info);
            shadowInfo.setSSID(config.SSID);
            shadowInfo.setNetworkId(netId);
            shadowInfo.setInetAddress(address);
            shadowInfo.setSupplicantState(SupplicantState.COMPLETED);
            setConnectionInfo(info);
            byte[] b = address.getAddress();
            int ip = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.serverAddress = ip;
            dhcp.gateway = ip;
            // The device's own address is set to the gateway's as well, whereas a real hotspot's
            // DHCP server gives the joining device an address of its own.
            dhcp.ipAddress = ip;
            setDhcpInfo(dhcp);
        } catch (Exception e) {
            return false;
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadowConnectivity = Shadow.extract(connectivity);
        shadowConnectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        return true;
    }
}
