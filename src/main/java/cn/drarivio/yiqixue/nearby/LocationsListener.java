/*
 * Declares a single callback, onLocationFinished, that receives an AMapLocation.
 */
package cn.drarivio.yiqixue.nearby;

import com.amap.api.location.AMapLocation;

public interface LocationsListener
{
    public void onLocationFinished(AMapLocation amapLocation);
}
