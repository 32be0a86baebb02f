/*
 * Copies the longitude from GPS location updates into the owning SelectTimeQiJu and shows it with
 * two decimals in the longitude field. It also clears the status text, sets autoJingDu and posts
 * message 1 to the owner's handler. When the provider is turned off, it shows the disabled
 * message, clears autoJingDu and still posts message 1. When the provider is turned back on, it
 * tries the last known GPS fix in the same way.
 */
package Rong.Yi.QiMen;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Locale;

final class GpsLocationListener implements LocationListener {
    final SelectTimeQiJu owner;

    GpsLocationListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onLocationChanged(Location loc) {
        if (loc != null) {
            owner.jingDu = (float) loc.getLongitude();
            // Locale.US keeps a dot as the decimal separator, so 121.456 shows as 121.46 whatever
            // the device language.
            owner.jingDuEdit.setText("" + String.format(Locale.US, "%.2f", Float.valueOf(owner.jingDu)));
            owner.jingDuStatusText.setText("");
            owner.autoJingDu = true;
            owner.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        owner.jingDuStatusText.setText(owner.resources.getString(R.string.location_disable));
        owner.autoJingDu = false;
        owner.handler.sendEmptyMessage(1);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        // getLastKnownLocation can return null; in that case nothing changes and no message is
        // sent.
        Location loc = owner.locationManager.getLastKnownLocation("gps");
        if (loc != null) {
            owner.jingDu = (float) loc.getLongitude();
            owner.jingDuEdit.setText("" + String.format(Locale.US, "%.2f", Float.valueOf(owner.jingDu)));
            owner.jingDuStatusText.setText("");
            owner.autoJingDu = true;
            owner.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
