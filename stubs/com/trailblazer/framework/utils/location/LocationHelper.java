/* Stand-in for the trailblazer utility framework (outside code no registry serves): only the members the app calls. */
package com.trailblazer.framework.utils.location;

import android.content.Context;
import android.location.LocationManager;

import com.trailblazer.framework.utils.AppContextHolder;

public class LocationHelper {
    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) AppContextHolder.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
