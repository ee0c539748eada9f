/*
 * Calls an implementer provides for location settings, requests and permission.
 */
package galvario.beis.aicms.listeners;

import galvario.beis.aicms.base.BaseActivity;

public interface UserLocationListener {
    void locationSettings(BaseActivity.GPSCallback callback);

    void requestLocation();

    void requestLocationPermission();
}
