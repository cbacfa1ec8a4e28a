/*
 * Controls the device's Wi-Fi hotspot and mobile data through hidden WifiManager and
 * ConnectivityManager methods reached by reflection, and infers the hotspot's gateway address from
 * the local IP. Each reflective method is looked up by name on every call. All of them except the
 * configuration write turn a failure into a fallback value such as null, false or a default state;
 * that write rethrows it unchecked. setApEnabled switches station Wi-Fi off before starting the
 * hotspot.
 */
package com.cytevel.filetransfer.sdk.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.sdk.util.WifiConfigUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiApAdmin {

    public WifiManager wifiManager;

    private Context context;
    /**
     * Holds the last state resolved by getApState and is overwritten on each call.
     */
    private WifiConfigUtil.WifiApState apState;

    public WifiApAdmin(Context context) {
        this.context = context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取热点的ip地址
     */
    public static String getLocalIpAddress() {
        String localIp = WifiConfigUtil.getLocalIp();
        AppLogger.verbose("WifiApAdmin", "getLocalIpAddress = " + localIp);
        AppLogger.debug("=======getLocalIpAddress=" + localIp);

        if (!TextUtils.isEmpty(localIp)) {
            if (localIp.contains("192.168.1.")) {
                return "192.168.1.1";
            } else if (localIp.contains("192.168.43")) {
                return "192.168.43.1";
            }
        }
        if (WifiConfigUtil.usesLegacyApSubnet() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "192.168.1.1";
        } else {
            return "192.168.43.1";
        }
    }

    public void setWifiApConfig(WifiConfiguration config) {
        WifiConfigUtil.applyApConfig(config);
        writeApConfiguration(config);
    }

    private void writeApConfiguration(WifiConfiguration config) {
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            method.invoke(wifiManager, config);
        } catch (Throwable t) {
            // The throwable is passed on unwrapped, so callers can receive checked exceptions such
            // as NoSuchMethodException or InvocationTargetException without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * 获取手机热点的信息
     */
    public WifiConfiguration getWifiApConfiguration() {
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
            method.setAccessible(true);
            return (WifiConfiguration) method.invoke(wifiManager);
        } catch (Exception e) {
            // Any failure, including a missing hidden method, yields null.
            return null;
        }
    }

    public WifiConfigUtil.WifiApState getApState() {
        int state = getApStateValue();
        // The raw value, or the default from getApStateValue, is looked up in
        // WifiConfigUtil.apStates and kept in apState.
        apState = WifiConfigUtil.apStates.get(state);
        return apState;
    }

    /**
     * 获取手机数据连接是否开启
     */
    public boolean isMobileDataEnabled() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class cmClass = mConnectivityManager.getClass();
        Boolean isEnable = false;
        try {
            Method method = cmClass.getMethod("getMobileDataEnabled", new Class[0]);
            isEnable = (Boolean) method.invoke(mConnectivityManager, new Object[]{});
        } catch (Exception ex) {
            AppLogger.debug("WifiApAdmin", ex.toString());
        }
        return isEnable;
    }

    public int getApStateValue() {
        // This default is returned unchanged when getWifiApState cannot be found or invoked.
        int state = 4;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            state = (Integer) method.invoke(wifiManager);
        } catch (Throwable ignored) {
        }
        return state;
    }

    public boolean isApEnabled() {
        try {
            Method method = this.wifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(this.wifiManager);
        } catch (NoSuchMethodException ne) {
            // Both branches log and fall through to false, so false covers both a disabled hotspot
            // and an unknown state.
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(ne));
        } catch (Exception ex) {
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(ex));
        }
        return false;
    }

    public boolean setMobileDataEnabled(boolean enable) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<?> cmClass = Class.forName(mConnectivityManager.getClass().getName());
            // ConnectivityManager's private mService field holds the service object, and its
            // setMobileDataEnabled is called directly. A true result means only that the call did
            // not throw.
            Field iConnectivityManagerField = cmClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            Object iConnectivityManagerObject = iConnectivityManagerField.get(mConnectivityManager);
            Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManagerObject.getClass().getName());
            Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManagerObject, enable);
            return true;
        } catch (Exception ex) {
            AppLogger.verbose("WifiApAdmin", ex.toString());
        }
        return false;
    }

    /**
     * 开启或关闭手机热点
     */
    public boolean setApEnabled(WifiConfiguration configuration, boolean enabled) {
        if (enabled) {
            // Station Wi-Fi is switched off only when enabling. Turning the hotspot off leaves
            // Wi-Fi as it is. The hidden method's own boolean is returned, and each listed
            // reflection failure is logged and gives false.
            wifiManager.setWifiEnabled(false);
        }
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, configuration, enabled);
        } catch (IllegalAccessException e) {
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(e));
            return false;
        } catch (IllegalArgumentException e) {
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(e));
            return false;
        } catch (InvocationTargetException e) {
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(e));
            return false;
        } catch (NoSuchMethodException e) {
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(e));
            return false;
        } catch (SecurityException e) {
            AppLogger.log("WifiApAdmin", Log.getStackTraceString(e));
            return false;
        }
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time and the original throwable is
        // thrown. At the call site T is inferred as RuntimeException, so no declaration is needed.
        throw (T) thrown;
    }
}
