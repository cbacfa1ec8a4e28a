/*
 * Models one pre-transfer requirement by a numeric id and pairs it with a title and an action
 * string resource. create maps an id to those resources and treats any id outside 0 to 3 as the
 * hotspot entry. isAvailable tests the live device state for an id and direction. resolve acts on
 * the entry, either switching Wi-Fi on directly or starting the matching settings screen.
 * TransferPrepareDialog uses isAvailable to drop entries and resolve as each row's action.
 */
package com.cytevel.filetransfer.ui.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.cyterio.filetransfer.sharing.file.R;
import com.cytevel.filetransfer.util.network.NetworkState;
import com.trailblazer.framework.utils.AppContextHolder;
import com.trailblazer.framework.utils.location.LocationHelper;

/**
 * One thing the phone must change before a transfer: 0 Wi-Fi off (send only), 1 location off,
 * 2 a VPN on, 3 no right to change system settings, 4 the phone's own hotspot on. Direction 1
 * is send, 0 receive.
 */
public class TransferEntry {

    /**
     * Matches the cases in isAvailable, create and resolve. Ids other than 0 to 4 act as the
     * hotspot entry in create and resolve, but isAvailable returns false for them.
     */
    public final int id;
    public final int titleRes;
    public final int actionRes;

    private TransferEntry(int id, int titleRes, int actionRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.actionRes = actionRes;
    }

    /**
     * True when the entry applies: the direction needs it and the phone is not ready for it.
     */
    public static boolean isAvailable(int id, int direction) {
        Context context = AppContextHolder.getContext();
        switch (id) {
            case 0:
                // Wi-Fi is only required for sending, so for direction 0 this is always false.
                return direction == 1 && !NetworkState.getInstance().isWifiEnabled();
            case 1:
                // Below Android M (API 23), location is never reported as needed.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationHelper.isLocationEnabled();
            case 2:
                return NetworkState.getInstance().isVpnConnected();
            case 3:
                // Settings.System.canWrite exists from API 23; the SDK check keeps older phones
                // from reaching it and treats them as allowed.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context);
            case 4:
                return isHotspotOn(context);
        }
        return false;
    }

    private static boolean isHotspotOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // isWifiApEnabled is not in the public SDK, so it is called by reflection. Any failure
            // to find or call it, or a null result, lands in the catch and counts as hotspot off.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    public static TransferEntry create(int id) {
        switch (id) {
            case 0:
                return new TransferEntry(id, R.string.prepare_wifi, R.string.prepare_turn_on);
            case 1:
                return new TransferEntry(id, R.string.prepare_location, R.string.prepare_turn_on);
            case 2:
                return new TransferEntry(id, R.string.prepare_vpn, R.string.prepare_turn_off);
            case 3:
                return new TransferEntry(id, R.string.prepare_write_settings, R.string.prepare_allow);
            default:
                return new TransferEntry(id, R.string.prepare_hotspot, R.string.prepare_turn_off);
        }
    }

    /**
     * Fixes the entry: turns Wi-Fi on, or opens the settings screen where the user can.
     */
    public void resolve(Context context) {
        Intent intent;
        switch (id) {
            case 0:
                // Tries to switch Wi-Fi on in place; only if it still reads as off afterward is
                // the Wi-Fi settings screen opened.
                NetworkState.getInstance().enableWifi();
                if (NetworkState.getInstance().isWifiEnabled()) {
                    return;
                }
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                break;
            case 1:
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
            case 2:
                intent = new Intent(Settings.ACTION_VPN_SETTINGS);
                break;
            case 3:
                // The package: Uri built from this app's package name opens this app's own
                // write-settings page.
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                break;
            default:
                // The hotspot and any unknown id open the general wireless settings screen.
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                break;
        }
        // The dialog passes its fragment's context, which is an activity, so the intent needs no
        // new-task flag.
        context.startActivity(intent);
    }
}
