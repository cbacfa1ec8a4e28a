/*
 * Drives the device's Wi-Fi radio for a sharing feature: it starts an Android local-only hotspot
 * or a configured soft AP, closes it, joins a peer network, scans for networks whose SSID parses
 * as a share circle, and saves and restores the earlier radio state. Results come back
 * asynchronously as integer message codes sent to Handlers passed in by the caller, while waiting
 * is done by polling loops on BackgroundExecutor or plain threads. Calls share the current hotspot
 * reservation, the connectHandled claim flag with connectedSsid, foundApMap, and the receiver
 * registration flags. From Android O (API 26) on, closeAp only handles the local-only reservation,
 * and saving or restoring state is skipped or fails at once.
 */
package com.cyterio.filetransfer.sharing.file.sdk.wifi;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.trailblazer.framework.utils.device.DeviceUtils;
import com.cytevel.filetransfer.sdk.log.AppLogger;
import com.cyterio.filetransfer.sharing.file.sdk.model.AppInfo;
import com.cyterio.filetransfer.sharing.file.sdk.model.HotpotEvent;
import com.cyterio.filetransfer.sharing.file.sdk.model.ShareCircle;
import com.cyterio.filetransfer.sharing.file.sdk.util.BackgroundExecutor;
import com.cyterio.filetransfer.sharing.file.sdk.util.ShareCircleHelper;
import com.cytevel.filetransfer.sdk.util.WifiConfigUtil;
import com.cytevel.filetransfer.sdk.wifi.WifiAdmin;
import com.cytevel.filetransfer.sdk.wifi.WifiApAdmin;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.callback.ApOpenCallback;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.callback.ApStateCallback;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver.WifiApStatusChangeReceiver;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver.WifiRSSIChangeReceiver;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver.WifiSearchResultReceiver;
import com.cyterio.filetransfer.sharing.file.sdk.wifi.receiver.WifiStateChangeReceiver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiApManagerAdmin {

    /**
     * Delay before the follow-up scan that each searchWifiCircles call schedules. It is public,
     * static and mutable, so every instance uses the same value.
     */
    public static long scanIntervalMs = 3000L;
    private Context context;
    /**
     * Keyed by the raw SSID from the scan result. It is cleared and refilled only when a scan
     * returns a non-empty list.
     */
    private Map<String, HotpotEvent> foundApMap;
    private WifiStateChangeReceiver searchStateReceiver;
    private WifiSearchResultReceiver scanResultReceiver;
    private WifiStateChangeReceiver connectStateReceiver;
    private WifiApStatusChangeReceiver apStateReceiver;
    private WifiRSSIChangeReceiver rssiReceiver;
    /**
     * Created lazily by the first startHotspot call that passes both checks, then reused for the
     * life of this object.
     */
    private ReservationKeeper reservationKeeper = null;
    /**
     * Filled by saveWifiState. If it is still null, restoreWifiState does nothing and never calls
     * its callback.
     */
    private WifiStateSnapshot savedState;
    private WifiAdmin wifiAdmin;
    private WifiApAdmin wifiApAdmin;

    private WifiManager wifiManager;
    /**
     * Set in the hotspot onStarted callback and cleared by closeHotspot or closeAp. onStopped does
     * not clear it.
     */
    private WifiManager.LocalOnlyHotspotReservation hotspotReservation;

    // Used for ensuring the connect result callback is handled only once.
    private volatile boolean connectHandled = false;
    /**
     * Target SSID with quotes stripped. The polling thread in connectWifi compares the current
     * SSID against it.
     */
    private String connectedSsid;


    // Used for ensuring that each receiver won't be registered or unregistered twice
    // incorrectly.
    private boolean apReceiverRegistered = false;
    private boolean rssiReceiverRegistered = false;
    private boolean connectReceiverRegistered = false;
    private boolean searchReceiverRegistered = false;

    public WifiApManagerAdmin(Context context) {
        this.context = context;
        wifiAdmin = new WifiAdmin(context);
        wifiApAdmin = new WifiApAdmin(context);
        foundApMap = new ConcurrentHashMap<String, HotpotEvent>();
        wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        hotspotReservation = null;

        AppLogger.log("------ Clear FoundShareCircles.");
    }

    /**
     * 开启本地热点
     */
    public void startHotspot(final Handler handler, final ApOpenCallback callback) {
        // Both failures are reported through callback.onFailed rather than by throwing. The
        // platform's startLocalOnlyHotspot requires location permission, so the check happens
        // before it is called.
        if (!DeviceUtils.isLocalHotspotSupported()) {
            if (callback!=null) callback.onFailed();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback!=null) callback.onFailed();
            return;
        }
        // One keeper thread per instance. As a daemon it does not keep the process alive, and its
        // list keeps every reservation handed to it referenced.
        if (reservationKeeper == null) {
            reservationKeeper = new ReservationKeeper();
            reservationKeeper.setDaemon(true);
            reservationKeeper.start();
        }

        try {
            // The platform delivers these callbacks through the given handler. A reservation holds
            // the hotspot open until close() is called on it.
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                    super.onStarted(reservation);
                    AppLogger.debug("Create wifi=" + reservation.getWifiConfiguration().SSID);
                    hotspotReservation = reservation;
                    // reservationKeeper cannot be null here, because it is created above before
                    // the hotspot is requested.
                    reservationKeeper.addReservation(reservation);

                    // The event name and ssid both come from the reservation's SSID, and its
                    // downloadUrl field carries the hotspot's preSharedKey, so the caller gets the
                    // password there.
                    HotpotEvent hotpotEvent = new HotpotEvent(reservation.getWifiConfiguration().SSID, 19);
                    hotpotEvent.ssid = reservation.getWifiConfiguration().SSID;
                    hotpotEvent.downloadUrl = reservation.getWifiConfiguration().preSharedKey;
                    if (callback!=null){
                        callback.onSuccess(hotpotEvent);
                    }
                }

                @Override
                public void onFailed(int reason) {
                    super.onFailed(reason);
                    AppLogger.log("Create Local Hot Spot failed reason=" + reason);
                    if (callback!=null){
                        callback.onFailed();
                    }
                }

                // Only logged. hotspotReservation keeps its value, so a later closeAp still sees
                // it as non-null.
                @Override
                public void onStopped() {
                    super.onStopped();
                    AppLogger.debug("startLocalOnlyHotspot onStopped");
                }
            }, handler);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback!=null){
                callback.onFailed();
            }
        }
    }

    public void openApWithCredentials(String ssid, String password, int securityType,
                                      boolean disableWifi, final Handler handler) {
        AppLogger.log("Open ap ssid: " + ssid);
        // WifiConfigUtil builds the configuration from the credentials. The last argument is
        // passed as an empty string.
        openApWithConfig(WifiConfigUtil.createWifiConfig(ssid, password, securityType, ""),
                disableWifi, handler);
    }

    /**
     * 开启 AP
     */
    public void openApWithConfig(final WifiConfiguration config, boolean disableWifi,
                                 final Handler handler) {
        // Station Wi-Fi is switched off only when the caller asks for it and it is currently on.
        if (disableWifi) {
            if (wifiApAdmin.wifiManager.isWifiEnabled())
                wifiApAdmin.wifiManager.setWifiEnabled(false);
        }

        // The active AP configuration is read first, so the SSID comparison below is made against
        // what is broadcasting now.
        final WifiConfiguration currentConfig = wifiApAdmin.getWifiApConfiguration();
        if (wifiApAdmin.getApState() == WifiConfigUtil.WifiApState.ENABLED) {
            // Only the SSIDs are compared. If the AP is already up under the same SSID, code 2 is
            // reported without reapplying the password or security settings in config.
            if (currentConfig != null
                    && WifiConfigUtil.isSameSsid(config.SSID, currentConfig.SSID)) {

                AppLogger.log("Same ssid Ap is already opened.");
                handler.sendEmptyMessage(2);
            } else {
                // if current ap is active,we should close it first
                closeAp(new Handler(context.getMainLooper()) {
                    public void handleMessage(android.os.Message msg) {
                        switch (msg.what) {
                            case 5:
                                waitForApEnabled(config, handler);
                                break;

                            case 7:
                                handler.sendEmptyMessage(3);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            // No AP is running, so nothing needs closing first.
            waitForApEnabled(config, handler);
        }
    }

    // This method will not try to disable AP first, it will only enable the config,
    // and then wait for the system to report back the enabling result.
    private void waitForApEnabled(final WifiConfiguration config, final Handler handler) {
        // If setApEnabled returns false, the caller gets 3 at once. Otherwise up to 15 checks one
        // second apart (i = 0, 1000, …, 14000) send 2 on the first enabled reading, or 3 after
        // about 15 s.
        if (wifiApAdmin.setApEnabled(config, true)) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean enableSucceed = false;
                    int timeoutMs = 15 * 1000;
                    for (int i = 0; i < timeoutMs; i += 1000) {
                        if (wifiApAdmin.isApEnabled()) {
                            enableSucceed = true;
                            AppLogger.debug("Enable wifi Ap succeed.");
                            break;
                        }
                        // An interrupted sleep is logged and the loop carries on. The counter
                        // advances anyway, so the attempt limit holds.
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            AppLogger.log(Log.getStackTraceString(e));
                        }
                    }
                    if (enableSucceed) {
                        AppLogger.log("Open ap successfully");
                        handler.sendEmptyMessage(2);
                    } else {
                        AppLogger.log("Open ap failed. Time out!");
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        } else {
            AppLogger.log("Open ap failed. direct failed after setwifiapenable");
            handler.sendEmptyMessage(3);
        }

    }
    /**
     * Unlike closeAp, this sends no messages, and before Android O it does nothing.
     */
    public void closeHotspot(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            if (hotspotReservation!=null){
                AppLogger.log("==============Close Local Hot AP When exit================");
                hotspotReservation.close();
                hotspotReservation = null;
            }
        }
    }
    /**
     * Reply codes to handler: 5 when the AP is off or was closed, 7 when an AP is still enabled.
     */
    public void closeAp(final Handler handler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (hotspotReservation!=null){
                AppLogger.log("==============Close Local Hot AP================");
                // The message is queued before close() runs. When handler's looper is the calling
                // thread, it is handled only after the reservation has been closed and cleared.
                handler.sendEmptyMessage(5);
                hotspotReservation.close();
                hotspotReservation = null;
            } else {
                // On Android O and later there is no attempt to turn off an AP that is not this
                // object's reservation: the reply is 7 if one is enabled and 5 otherwise.
                handler.sendEmptyMessage(wifiApAdmin.isApEnabled() ? 7 : 5);
            }

            return;
        }

        if (wifiApAdmin.isApEnabled()) {
            // Pre-O path: disable through wifiApAdmin, then poll every 100 ms for up to 5 s (50
            // checks). Only a state that WifiConfigUtil.apStates maps to DISABLED counts as done,
            // and every other state keeps the loop waiting.
            wifiApAdmin.setApEnabled(null, false);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int MAX_WAIT_MS = 5 * 1000;
                    int SINGLE_WAIT_MS = 100;
                    boolean disableSucceed = false;

                    for (int i = 0; i < MAX_WAIT_MS; i += SINGLE_WAIT_MS) {
                        AppLogger.log("");

                        int state = wifiApAdmin.getApStateValue();
                        if (WifiConfigUtil.apStates
                                .get(state) == WifiConfigUtil.WifiApState.DISABLED) {
                            disableSucceed = true;
                            break;
                        }
                        try {
                            Thread.sleep(SINGLE_WAIT_MS);
                        } catch (Exception e) {
                            AppLogger.log(Log.getStackTraceString(e));
                        }
                    }

                    if (disableSucceed) {
                        AppLogger.log("");
                        handler.sendEmptyMessage(5);
                    } else {
                        AppLogger.log("");
                        handler.sendEmptyMessage(7);
                    }
                }
            });
        } else {
            AppLogger.log("");
            // No AP is enabled, so 5 is reported at once without touching the radio.
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * 连接到相应的Wifi AP
     */
    public void connectWifi(String ssid, String password, int securityType,
                            final Handler handler, boolean resetWifi) {
        AppLogger.debug("Start connect to " + ssid);
        // resetWifi only turns Wi-Fi on before the network is added. ssid must be non-null,
        // because replace is called on it below.
        if (resetWifi) {
            wifiAdmin.openWifi();
        }
        // Quotes are stripped so that "\"Net\"" and "Net" compare equal in the polling loop.
        connectedSsid = ssid.replace("\"", "");
        // A negative network id means adding the network failed. The caller then gets 260 at once,
        // and neither the receiver nor the polling thread is started.
        int netId = wifiAdmin.connectWifi(ssid, password, securityType, "");

        if (netId >= 0) {
            AppLogger.log("true addNetwork: ssid: " + ssid);
            // Two racers report the outcome: the RSSI receiver and the polling thread. The flag is
            // reset here, so whichever wins tryBeginConnect first sends 259, 260 or 261, and the
            // other is silenced.
            connectHandled = false;
            // Any message unregisters the receiver. tryBeginConnect runs before the switch, so
            // even a code the switch ignores claims the result and silences the polling thread.
            registerRssiReceiver(new Handler(context.getMainLooper()) {

                public void handleMessage(android.os.Message msg) {
                    unregisterRssiReceiver();
                    if (tryBeginConnect()) {
                        switch (msg.what) {

                            case 259:
                                AppLogger.log("RSSI --- Connect OK!");
                                handler.sendEmptyMessage(259);
                                break;

                            case 260:
                                AppLogger.log("RSSI --- Connect Failed!");
                                handler.sendEmptyMessage(260);
                                break;

                            default:
                                break;
                        }
                    }

                }

            }, ssid);

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int MAX_CONNECTED_WAIT_MS = 30 * 1000;
                    int SINGLE_WAIT_MS = 100;
                    int connectedTime = 0;
                    // limit the connect time
                    while (connectedTime < MAX_CONNECTED_WAIT_MS && !connectHandled) {
                        NetworkInfo.DetailedState networkState = wifiAdmin.getWifiDetailedState(context);
                        // CONNECTED alone is not enough. A non-zero IP address and an SSID equal
                        // to connectedSsid are also required, and otherwise Wi-Fi and network
                        // netId are re-enabled on every pass.
                        if (networkState != null
                                && networkState == NetworkInfo.DetailedState.CONNECTED) {

                            String currentSsid = wifiAdmin.getSsid();
                            if (wifiAdmin.getIpAddress() != 0
                                    && currentSsid != null
                                    && currentSsid.replace("\"", "").equals(connectedSsid)) {
                                if (tryBeginConnect()) {

                                    unregisterRssiReceiver();
                                    AppLogger.log("In Thread connect to ok.");
                                    handler.sendEmptyMessage(259);
                                    AppLogger.log("" + wifiAdmin.getIpAddress());
                                    AppLogger.log("" + WifiConfigUtil
                                            .intToIp(wifiAdmin.getIpAddress())
                                            + " -- ssid" + currentSsid);
                                }
                                // After tryBeginConnect has run, connectHandled is true whoever
                                // won, so continue leaves the loop at once without sleeping.
                                continue;
                            }
                            // Connected to some other network, or no IP address yet: the target
                            // network is pushed again.
                            wifiAdmin.openWifi();
                            wifiAdmin.enableNetwork(netId);
                        }
                        try {
                            Thread.sleep(SINGLE_WAIT_MS);
                            connectedTime += SINGLE_WAIT_MS;
                        } catch (InterruptedException e) {
                            AppLogger.log(Log.getStackTraceString(e));
                        }

                        // networkState is the value read at the start of this pass. A
                        // DISCONNECTED, FAILED or IDLE state triggers a reconnect before the next
                        // check.
                        if ((networkState != null)
                                && (networkState == NetworkInfo.DetailedState.DISCONNECTED
                                || networkState == NetworkInfo.DetailedState.FAILED || networkState == NetworkInfo.DetailedState.IDLE)) {
                            wifiAdmin.reconnectWifi();
                        }
                    }

                    // This claim succeeds only when the loop ended by timing out unclaimed, which
                    // sends 261. If the loop ended because the result was claimed, nothing more is
                    // sent.
                    if (tryBeginConnect()) {
                        AppLogger.log("in thread - fail to connect server, timeout!");
                        handler.sendEmptyMessage(261);
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(260);
            AppLogger.log("false addNetwork: " + ssid);
        }
    }

    // Ensures that the connect result is claimed only once.
    private synchronized boolean tryBeginConnect() {
        // A synchronized check-and-set on the volatile flag: in each connect attempt exactly one
        // caller gets true. For example, if the receiver and the thread both report, the second
        // caller gets false.
        if (!connectHandled) {
            connectHandled = true;
            return true;
        }
        return false;
    }


    /**
     * 打开 WIFI
     */
    public boolean enableWifi() {
        return wifiAdmin.openWifi();
    }

    public boolean disableWifi(boolean disassociate) {
        // The connection info is captured before Wi-Fi is closed. The saved network is removed
        // only if the SSID returned by getSSID, quotes included, parses as a share circle.
        if (disassociate) {

            WifiInfo currInfo = wifiAdmin.getConnectionInfo();
            ShareCircle shareCircle = ShareCircleHelper.parseShareCircle(currInfo.getSSID());

            boolean result = wifiAdmin.closeWifi();
            if (shareCircle != null) {
                wifiAdmin.removeNetwork(currInfo.getNetworkId());
            }
            return result;
        } else {
            return wifiAdmin.closeWifi();
        }
    }

    /**
     * 将已保存的分享圈 Wifi 配置设置为不再连接
     */
    public void forgetShareCircleNetworks() {
        try {
            // A null list returns quietly. Any exception is logged and swallowed, and configs
            // after the failing one are not examined.
            List<WifiConfiguration> configs = wifiAdmin.getConfiguredNetworks();
            if (configs == null)
                return;

            for (WifiConfiguration config : configs) {

                // Remove Extra Chars like ""
                String ssid = config.SSID;
                // Quotes are stripped before parsing, whereas disableWifi passes the quoted SSID
                // as given.
                ssid = ssid.replace("\"", "");

                ShareCircle shareCircle = ShareCircleHelper.parseShareCircle(ssid);
                if (shareCircle != null) {
                    AppLogger.log("need to forget config: "
                            + config.SSID + " --- shareCircleName: "
                            + shareCircle.name);
                    wifiAdmin.removeNetwork(config.networkId);
                }
            }

        } catch (Exception e) {
            AppLogger.log(Log.getStackTraceString(e));
        }
    }

    public void resetWifiAndScan(Handler handler, boolean resetWifi) {
        // Saved share-circle networks are dropped before scanning, so the device does not
        // auto-join an old circle.
        forgetShareCircleNetworks();
        if (resetWifi)
            wifiAdmin.openWifi();

        // If scanIfReady returns false, only 772 is sent and no search is run.
        if (!wifiAdmin.scanIfReady()) {
            handler.sendEmptyMessage(770 + 2);
            return;
        }

        // Sends 771 with the results currently cached in the scan list, so handler sees 771 queued
        // before 770.
        searchWifiCircles(handler);

        handler.sendEmptyMessage(770);

        return;
    }

    /**
     * Should save the previous Wifi Ap open state.
     */
    public void saveWifiState() {
        // A no-op on Android O and later. Repeated calls reuse one snapshot and overwrite its
        // fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (savedState == null) {
            AppLogger.log("saveWifiState");
            savedState = new WifiStateSnapshot();
        }
        savedState.save();
    }

    public void restoreWifiState(ApStateCallback callback) {
        // On Android O and later the callback is told it failed at once, so it must be non-null on
        // that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callback.onFailed();
            return;
        }
        if (savedState != null) {
            AppLogger.log("restoreWifiState  .");
            savedState.restore(callback);
        }
    }

    /**
     * Register the ap state changed receiver.
     */
    public synchronized void registerApStateReceiver(Handler handler) {
        // Each call registers a fresh receiver and overwrites the field, so only the latest one
        // can be unregistered through this class. The flag only guards unregistering.
        apStateReceiver = new WifiApStatusChangeReceiver(handler);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");

        context.registerReceiver(apStateReceiver, filter);
        apReceiverRegistered = true;

        AppLogger.log("Registe Create Ap Service.");
    }

    public synchronized void unregisterApStateReceiver() {
        try {
            // The flag is cleared before unregisterReceiver, so if that call throws, the flag
            // still ends up false and the exception is logged.
            if (apReceiverRegistered) {
                apReceiverRegistered = false;
                context.unregisterReceiver(apStateReceiver);

                AppLogger.log("Unregiste Create Ap Service.");
            }
        } catch (Exception e) {
            AppLogger.log(Log.getStackTraceString(e));
        }
    }

    public synchronized void registerRssiReceiver(Handler handler,
                                                  String connectingSsid) {
        // Unlike the other register methods, any previous RSSI receiver is removed first, so
        // repeated connectWifi calls replace it. The lock is reentrant, so this nested
        // synchronized call does not block.
        unregisterRssiReceiver();
        rssiReceiver = new WifiRSSIChangeReceiver(handler, connectingSsid);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        context.registerReceiver(rssiReceiver, filter);
        rssiReceiverRegistered = true;

        AppLogger.log("Registe Connect Service.");
    }

    public synchronized void unregisterRssiReceiver() {
        try {
            if (rssiReceiverRegistered) {
                rssiReceiverRegistered = false;
                context.unregisterReceiver(rssiReceiver);

                AppLogger.log("Unregiste RSSI Service.");
            }
        } catch (Exception e) {
            AppLogger.log(Log.getStackTraceString(e));
        }
    }

    public synchronized void registerConnectStateReceiver(Handler handler) {
        // Same pattern as the AP receiver: a new receiver on every call, with the flag guarding
        // only unregistering.
        connectStateReceiver = new WifiStateChangeReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(connectStateReceiver, filter);
        connectReceiverRegistered = true;

        AppLogger.log("Registe Connect Service.");
    }

    public synchronized void unregisterConnectStateReceiver() {
        try {
            if (connectReceiverRegistered) {
                connectReceiverRegistered = false;
                context.unregisterReceiver(connectStateReceiver);

                AppLogger.log("Unregiste Connect Service.");
            }
        } catch (Exception e) {
            AppLogger.log(Log.getStackTraceString(e));
        }
    }

    public synchronized void registerSearchReceiver(Handler handler) {
        // Both receivers report to the same handler and share one registration flag.
        searchStateReceiver = new WifiStateChangeReceiver(handler);
        scanResultReceiver = new WifiSearchResultReceiver(
                handler);

        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(searchStateReceiver, stateFilter);
        context.registerReceiver(scanResultReceiver, scanFilter);
        searchReceiverRegistered = true;

        AppLogger.log("Registe Search Service.");
    }

    public synchronized void unregisterSearchReceiver() {
        try {
            if (searchReceiverRegistered) {
                searchReceiverRegistered = false;
                // If the first unregister throws, the second is skipped while the flag stays
                // cleared.
                context.unregisterReceiver(searchStateReceiver);
                context.unregisterReceiver(scanResultReceiver);

                AppLogger.log("Unregiste Search Service.");
            }
        } catch (Exception e) {
            AppLogger.log(Log.getStackTraceString(e));
        }
    }


    public Collection<HotpotEvent> searchWifiCircles(Handler handler) {
        // For a null or empty list the method returns an empty collection and leaves foundApMap
        // untouched, so old entries stay.
        List<ScanResult> list = wifiAdmin.getScanResults();
        Collection<HotpotEvent> shareCircles = new ArrayList<>();

        if (list != null && (list.size() > 0)) {
            AppLogger.log("refreshShareCircleList... get wifi list");

            foundApMap.clear();

            // Get the ap names from the search result to update the sharecircles.
            for (ScanResult result : list) {
                // Results are keyed by raw SSID, so several access points with the same SSID
                // collapse into one event, and the last one wins.
                ShareCircle shareCircle = ShareCircleHelper.parseShareCircle(result.SSID);
                if (shareCircle != null) {
                    AppLogger.debug("shareCircleName: " + shareCircle.name + " - "
                            + "SSID: " + result.SSID + " - appInfo: "
                            + AppInfo.current.appName);

                    String shareCircleName = shareCircle.name;

                    // The event name is the parsed circle name, the security type comes from the
                    // scan result, and downloadUrl is derived from the name by ShareCircleHelper.
                    HotpotEvent event = new HotpotEvent(shareCircleName, wifiAdmin.getSecurityType(result));
                    event.ssid = result.SSID;
                    event.downloadUrl = ShareCircleHelper.toDownloadUrl(event.name);

                    AppLogger.debug("Found WifiAP " + event.name +
                            " created by " + AppInfo.current.appName);
                    foundApMap.put(result.SSID, event);
                }
            }

            // Construct the displaying ap list.
            if (foundApMap.size() > 0) {
                shareCircles.clear();

                if (foundApMap.size() > 0) {
                    // The output order follows the map's iteration order, not the scan order.
                    // Duplicates are filtered through HotpotEvent's contains check.
                    for (HotpotEvent hotpotEvent : foundApMap.values()) {
                        if (!shareCircles.contains(hotpotEvent)) {
                            shareCircles.add(hotpotEvent);
                        }
                    }
                }
            }
        }

        // 771 carries the collection in msg.obj. With a null handler no message is sent, but the
        // follow-up scan is still scheduled.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 771;
            msg.obj = shareCircles;
            handler.sendMessage(msg);

            AppLogger.log("InSearch, New Scanresult is OK.");
        }

        // Scan after a short period of time not regular scanning
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(scanIntervalMs);
                } catch (InterruptedException e) {
                    AppLogger.log(Log.getStackTraceString(e));
                }
                wifiAdmin.scanAndUpdate();
            }
        }).start();

        return shareCircles;
    }

    /**
     * Closes the ap if it is enabled, then opens wifi.
     */
    public void openWifi() {
        AppLogger.log("==============================openWifi================================");
        if (wifiApAdmin.isApEnabled()) {
            // The close result is ignored, and Wi-Fi is turned on straight after. Before Android O
            // this happens without waiting for the background disable poll to finish.
            closeAp(new Handler(context.getMainLooper()) {
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                }
            });
        }
        wifiAdmin.openWifi();
    }


    public void stopWifiAdmin() {
        wifiAdmin.closeWifi();
    }

    public boolean waitWifiEnabled(long timeOutMS) {
        return wifiAdmin.waitForWifiEnabled(timeOutMS);
    }

    /**
     * Does nothing on Android O and later. Otherwise it waits up to 3000 ms for Wi-Fi, then closes
     * Wi-Fi and runs openWifi whatever the wait returned.
     */
    public void openWifiIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        if (waitWifiEnabled(3000)) {
            stopWifiAdmin();
            openWifi();
        } else {
            stopWifiAdmin();
            openWifi();
        }
    }

    /**
     * save() records the radio state, and restore() reapplies it. RestoreHandler turns the 2/3/5/7
     * codes from openApWithConfig and closeAp into callback results.
     */
    private class WifiStateSnapshot {
        boolean wifiWasEnabled;
        /**
         * Set from wifiAdmin.isWifiEnabled(), not from a connection check.
         */
        boolean wifiWasConnected;
        WifiConfiguration savedApConfig;
        /**
         * Holds -1 when Wi-Fi was off or not connected at save time.
         */
        int savedNetworkId;
        boolean apWasEnabled;
        private ApStateCallback callback;
        private RestoreHandler restoreHandler = new RestoreHandler(Looper
                .getMainLooper());

        /**
         * Should restore the previous  state.
         */
        void restore(ApStateCallback callback) {
            AppLogger.log("----- Restore the phone state. -----");
            this.callback = callback;
            // Restore only turns Wi-Fi back on and never off here. A failed enable calls onFailed,
            // yet restoring continues, so the AP step below can still report its own result.
            if (wifiWasEnabled) {
                if (!wifiApAdmin.wifiManager.setWifiEnabled(wifiWasEnabled)) {
                    if (this.callback != null) {
                        this.callback.onFailed();
                    }
                }
            }
            try {
                // savedApConfig may be null if getWifiApConfiguration returned null. Any exception
                // is logged and restoring goes on.
                wifiApAdmin.setWifiApConfig(savedApConfig);
            } catch (Exception e) {
                AppLogger.log(Log.getStackTraceString(e));
            }
            try {
                if (apWasEnabled) {
                    AppLogger.log("");
                    // Wi-Fi is not disabled first, because it was handled above.
                    openApWithConfig(savedApConfig, false, restoreHandler);
                } else {
                    AppLogger.log("");
                    closeAp(restoreHandler);
                }

            } catch (Exception e) {
                AppLogger.log(Log.getStackTraceString(e));
                if (this.callback != null) {
                    this.callback.onFailed();
                }
            }

        }

        void save() {
            AppLogger.log("----- save the phone state. -----");
            // Every value is read before the caller changes the radio, so restore() can replay
            // them later.
            wifiWasEnabled = wifiApAdmin.wifiManager.isWifiEnabled();
            apWasEnabled = wifiApAdmin.isApEnabled();
            savedApConfig = wifiApAdmin.getWifiApConfiguration();
            wifiWasConnected = wifiAdmin.isWifiEnabled();

            // The network id is kept only when Wi-Fi was enabled and connected. Otherwise it is
            // -1.
            if (wifiWasConnected && wifiAdmin.isWifiConnected()) {
                savedNetworkId = wifiAdmin.getNetworkId();
            } else {
                savedNetworkId = -1;
            }
        }

        private class RestoreHandler extends Handler {
            public RestoreHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // 2 reports success, 3 and 7 report failure, and 5 (AP off) restores the station
                // side before reporting success.
                switch (msg.what) {
                    case 2:
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;

                    case 3:
                        if (callback != null) {
                            callback.onFailed();
                        }
                        break;

                    case 7:
                        if (callback != null) {
                            AppLogger.log("");
                            callback.onFailed();
                        }
                        break;

                    case 5:
                        // If Wi-Fi was enabled at save time, the saved network is re-enabled,
                        // possibly with id -1, and failure is only logged. Otherwise Wi-Fi is
                        // closed. Success is reported either way.
                        if (wifiWasConnected) {
                            // restore the wifi connection
                            AppLogger.log("");
                            if (!wifiAdmin
                                    .enableNetwork(savedNetworkId)) {
                                AppLogger.log("");
                            }
                        } else {
                            wifiAdmin.closeWifi();
                        }

                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Its list holds every reservation it is given: nothing removes entries, and the loop never
     * ends. Interrupts are printed and ignored.
     */
    private class ReservationKeeper extends Thread {
        private List<WifiManager.LocalOnlyHotspotReservation> reservations = new ArrayList<>();

        public ReservationKeeper() {
        }

        public void addReservation(WifiManager.LocalOnlyHotspotReservation reservation) {
            // Called from the hotspot onStarted callback. run() never reads the list.
            reservations.add(reservation);
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    // keeps the reservations referenced while the thread lives
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
