/*
 * Wraps Android's WifiManager for station-mode Wi-Fi: switching the radio, reading connection,
 * DHCP and scan data, and joining a network by SSID. Several operations first call
 * waitForWifiEnabled, which polls until a timeout, so they can block the calling thread for about
 * three seconds. connectWifi drives the main path: it reuses a configuration found by quoted SSID
 * or builds one through WifiConfigUtil, then hands the id to enableNetwork, which turns Wi-Fi on,
 * selects the network, saves it and reconnects. The getters query the manager again on every call
 * and store the answer in the matching field.
 */
package com.cytevel.filetransfer.sdk.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cytevel.filetransfer.sdk.util.WifiConfigUtil;

import java.util.List;

/**
 * wifi操作相关的工具类
 */
public class WifiAdmin {

    private WifiManager wifiManager;
    // 用来保存扫描到的热点信息
    private List<ScanResult> scanResults;
    // 保存已连接过的热点信息
    private List<WifiConfiguration> configuredNetworks;
    // 用来保存当前连接热点的信息
    private WifiInfo connectionInfo;
    private Context context;
    private DhcpInfo dhcpInfo;

    public WifiAdmin(Context context) {
        this.context = context;
        // Getting WifiManager from the application context keeps the manager from holding a
        // reference to an Activity passed in as context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * 关闭wifi
     */
    public boolean closeWifi() {
        AppLogger.log("=========================closeWifi===========================");
        if (!isWifiEnabled()) {  // 如果原先Wi-Fi是关着的，保持关闭状态。
            return true;
        }
        try {
            // The result says whether the request was accepted, not that the radio is already off.
            return wifiManager.setWifiEnabled(false);
        } catch (SecurityException se) {  // 保护app不崩溃
            return false;
        }
    }

    /**
     * 打开wifi
     */
    public boolean openWifi() {
        AppLogger.log("2222 ==============================openWifi================================");
        // The radio is only asked to turn on when it is off. A SecurityException from
        // setWifiEnabled is not caught here and reaches the caller.
        if (!isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        } else {
            return true;
        }
    }

    /**
     * 移除指定 ID 的网络
     *
     * @param netId
     */
    public boolean removeNetwork(int netId) {
        try {
            return wifiManager.removeNetwork(netId);
        } catch (Exception e) {
            AppLogger.log("WifiAdmin", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 使指定 ID 的网络生效
     *
     * @param netId
     */
    public boolean enableNetwork(int netId) {
        // openWifi only requests the radio, so waitForWifiEnabled polls up to 3000 ms before the
        // network is touched. If Wi-Fi never comes up, the result is false even for a valid id.
        openWifi();
        if (waitForWifiEnabled(3000)) {
            // addNetwork returns -1 when it fails, so a failed add in connectWifi stops here.
            if (netId == -1) {
                AppLogger.log("WifiAdmin", "netid = -1\uff0c\u65e0\u6cd5\u8fde\u63a5\u6307\u5b9a\u7f51\u7edc");
                return false;
            }
            // Passing true asks the system to disable the other configured networks so the device
            // associates with this one. The choice is then saved, and the method's result is that
            // of reconnect.
            if (!wifiManager.enableNetwork(netId, true)) {
                AppLogger.log("WifiAdmin", "enableNetwork failed.");
                return false;
            }
            wifiManager.saveConfiguration();
            return reconnectWifi();
        }
        return false;
    }


    /**
     * 断开wifi连接
     *
     * @param removeConfig true：同时禁用当前连接的网络
     */
    public boolean disconnectWifi(boolean removeConfig) {
        AppLogger.log("===============disconnectWifi======================");
        if (waitForWifiEnabled(3000)) {
            // The id is read before disconnect so that the network that was connected is the one
            // that gets disabled. When Wi-Fi does not come on within 3000 ms, the method reports
            // true without calling the manager.
            int idx = wifiManager.getConnectionInfo().getNetworkId();
            boolean disconnected = wifiManager.disconnect();
            if (idx > -1 && removeConfig) {
                // 禁用idx所代表的网络
                wifiManager.disableNetwork(idx);
            }
            return disconnected;
        }
        return true;
    }

    /**
     * 得到配置好的网络
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        configuredNetworks = wifiManager.getConfiguredNetworks();
        return configuredNetworks;
    }

    /**
     * 得到网络Id
     */
    public int getNetworkId() {
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        if (connectionInfo != null) {
            return connectionInfo.getNetworkId();
        }
        return 0;
    }

    /**
     * 得到IP地址
     */
    public int getIpAddress() {
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null)
            return 0;
        return connectionInfo.getIpAddress();
    }

    /**
     * 得到接入点的SSID
     */
    public String getSsid() {
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null)
            return null;
        return connectionInfo.getSSID();
    }

    /**
     * 得到服务地址
     */
    public int getServerAddress() {
        // serverAddress uses the same byte order as getIpAddress. The result is 0 when the manager
        // gives no DHCP info.
        dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            return 0;
        }
        return dhcpInfo.serverAddress;
    }

    /**
     * 得到连接信息
     */
    public WifiInfo getConnectionInfo() {
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null)
            return null;
        return connectionInfo;
    }

    /**
     * 得到扫描的热点结果列表
     */
    public List<ScanResult> getScanResults() {
        // 得到扫描结果
        scanResults = wifiManager.getScanResults();
        return scanResults;
    }

    /**
     * 根据SSID查找已配置的网络
     */
    public WifiConfiguration findConfiguredNetwork(final String ssid) {
        List<WifiConfiguration> wifiCfgList = wifiManager.getConfiguredNetworks();
        if (null != wifiCfgList) {
            for (WifiConfiguration wifiConfiguration : wifiCfgList) {
                // Configured SSIDs are stored in double quotes, so a plain name such as Home is
                // matched against "Home". The first match wins, and null means none was found,
                // including when the manager returns no list.
                if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                    return wifiConfiguration;
                }
            }
        }

        return null;
    }


    public boolean isWifiConnected() {
        // A disabled or still-starting radio counts as not connected, whatever the connection info
        // says.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Not associated with any network, the id is -1 (the SSID is then a placeholder).
            return (wifiInfo != null && wifiInfo.getNetworkId() != -1);
        }
        return false;
    }

    public NetworkInfo.DetailedState getWifiDetailedState(Context context) {
        ConnectivityManager connectivityManager;
        try {
            // A missing ConnectivityManager or Wi-Fi NetworkInfo raises a NullPointerException in
            // these calls, which is turned into a null result.
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            AppLogger.warn("WifiAdmin", "isConnectedOrConnecting = " + wifiNetworkInfo.isConnectedOrConnecting());
            AppLogger.verbose("WifiAdmin", "wifiNetworkInfo.getDetailedState() = " + wifiNetworkInfo.getDetailedState());
            return wifiNetworkInfo.getDetailedState();
        } catch (NullPointerException ex) {
            return null;
        }

    }


    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 等待Wifi硬件初始化完成
     *
     * @param timeoutMillis
     */
    public boolean waitForWifiEnabled(long timeoutMillis) {
        long currentTime = System.currentTimeMillis();
        // The radio is checked every 100 ms until it reports enabled or the timeout passes, so
        // 3000 ms means about 30 sleeps. The final read decides the result, so Wi-Fi that comes up
        // right at the end still counts. An interrupt is logged and the wait goes on.
        while ((!wifiManager.isWifiEnabled()) && System.currentTimeMillis() - currentTime <= timeoutMillis) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                AppLogger.log("WifiAdmin", Log.getStackTraceString(e));
            }
        }
        return wifiManager.isWifiEnabled();
    }

    /**
     * 重新连接 wifi
     */
    public boolean reconnectWifi() {
        return wifiManager.reconnect();
    }

    /**
     * 返回附近指定名字ssid的网络的安全配置；WEP or WPA or 无密码
     *
     * @param result
     */
    public int getSecurityType(ScanResult result) {
        // WPA is tested first, so a capabilities string of [WPA2-PSK-CCMP][ESS] gives 19,
        // [WEP][ESS] gives 18 and [ESS] gives 17. These are the codes connectWifi takes as pType.
        if (result.capabilities.toLowerCase().contains("wpa")) {
            return 19;
        } else if (result.capabilities.toLowerCase().contains("wep")) {
            return 18;
        } else {
            return 17;
        }
    }

    /**
     * 连接指定ssid的wifi；保存过密码则无需pWifiPwd和pType
     *
     * @param pWifiSSID
     * @param pWifiPwd
     * @param pType     17无密码 18 wep  19 wpa
     */
    public int connectWifi(String pWifiSSID, String pWifiPwd, int pType, String model) {
        if (waitForWifiEnabled(3000)) {
            int netID;

            // An already saved network is reused as it is, so pWifiPwd, pType and model are
            // ignored for it.
            WifiConfiguration config = findConfiguredNetwork(pWifiSSID);
            if (config == null) { //判断network是否已经配置过
                // An empty or null password forces type 17 whatever pType says. For example,
                // ("Cam", "", 19) builds an open configuration.
                WifiConfiguration wifiConfig = TextUtils.isEmpty(pWifiPwd) ?
                        WifiConfigUtil.createWifiConfig(pWifiSSID, pWifiPwd, 17, model) :
                        WifiConfigUtil.createWifiConfig(pWifiSSID, pWifiPwd, pType, model);
                netID = wifiManager.addNetwork(wifiConfig);
            } else {
                netID = config.networkId;
            }
            AppLogger.info("WifiAdmin", "connectWifi netID=" + netID);
            // enableNetwork turns Wi-Fi on again, then selects, saves and reconnects. Any failure
            // there, including an id of -1 from addNetwork, gives -1.
            if (!enableNetwork(netID)) {
                return -1;
            }
            return netID;
        }
        AppLogger.log("WifiAdmin", "connectWifi - wifi is not connected.");
        return -1;
    }

    public boolean scanIfReady() {
        if (waitForWifiEnabled(3000)) {
            scanAndUpdate();
            return true;
        }
        return false;
    }

    public void scanAndUpdate() {
        // startScan only requests a scan, so the lists read right after it hold whatever results
        // the system has cached at that moment.
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

}
