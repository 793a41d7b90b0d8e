/*
 * Finds the device's city once through the Android network location provider and stores it with
 * SpConfigUtils. One shared instance serves as the permission callback: a grant requests network
 * updates, and the first fix is reverse geocoded. The city is then saved, any waiting
 * OnLocationListener gets the coordinates and is dropped, and further updates are removed. A
 * denial only shows a toast.
 */
package com.chat.laty.hayne;

import android.app.Activity;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.chat.laty.common.MyApplication;
import com.chat.laty.sp.SpConfigUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.ToastUtils;

import java.util.List;
import java.util.Locale;

public class LocationUtils implements OnPermissionCallback {

    private static LocationUtils instance = null;
    private static String TAG = "LocationUtils";
    private OnLocationListener onLocationListener;
    /**
     * Removes itself after the first non-null fix, or when the provider is disabled, so each
     * request stops after a single lookup.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged( Location location) {
            // 获取到的地理位置信息
            if (location != null) {
                double latitude = location.getLatitude(); // 纬度
                double longitude = location.getLongitude(); // 经度
                getCityFromLocation(latitude, longitude);
                //处理完成后，去掉监听器，防止重复触发
                locationManager.removeUpdates(this);
            }
        }

        @Override

        public void onProviderEnabled( String provider) {
            Log.e(TAG, "onProviderEnabled  " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled  " + provider);
            //去掉监听器，防止重复触发
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Taken from the application context when the singleton is first built.
     */
    private LocationManager locationManager = ((LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE));
    public interface OnLocationListener {
        void locationResult(double latitude, double longitude);
    }

    public static LocationUtils getInstance() {
        // Locking on the static TAG string makes the null check and the creation one step, so
        // concurrent callers all receive the same instance.
        synchronized (TAG) {
            if (instance == null) {
                instance = new LocationUtils();
            }
            return instance;
        }
    }

    private LocationUtils() {

    }

    public void startLocation(Activity activity) {
        startLocation(activity, null);
    }

    /**
     * Only stores the listener, and a later call replaces an earlier listener that has not fired
     * yet; the lookup itself starts from onGranted.
     */
    public void startLocation(Activity activity, OnLocationListener onLocationListener) {

        this.onLocationListener = onLocationListener;
    }

    private void startLocation() {
        //通过网络定位请求位置更新
        try {
            // If the network provider is off, no request is made and no callback will come; a zero
            // interval and a zero distance ask for updates as often as they are available.
            boolean enabled = locationManager.isProviderEnabled("network");
            if (!enabled) return;
            locationManager.requestLocationUpdates("network", 0, 0, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据经纬度解析地址信息
    private void getCityFromLocation(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(MyApplication.getInstance(), Locale.getDefault());
        try {
            // Asks for at most one address; a null or empty result only logs a message and leaves
            // both the stored city and the listener as they were, and a geocoder exception is
            // logged the same way.
            List<android.location.Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                android.location.Address address = addresses.get(0);
                String city = address.getLocality(); // 城市
                String country = address.getCountryName(); // 国家
                String street = address.getAddressLine(0); // 地址
                String locationMess = String.format("城市: %s\n国家: %s\n地址: %s", city, country, street);
                Log.e(TAG, "location Info " + locationMess);
                SpConfigUtils.setAddress(city);
                // Cleared after one call, so the listener is told once per registration even if
                // another fix arrives.
                if (onLocationListener != null) {
                    onLocationListener.locationResult(latitude, longitude);
                    onLocationListener = null;
                }
            }else {
                Log.e(TAG, "location Info " + "未找到地址信息");
            }
        } catch (Exception e) {
            Log.e(TAG, "地理编码错误: "+e.getMessage());
        }
    }

    private void initLocationAMap(Context context) throws Exception {
    }

    private void showPermissionTipsDialog(Activity activity) {
    }

    private void release() {
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        startLocation();
    }

    @Override
    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
        ToastUtils.show("你拒绝了权限，无法使用定位权限");
    }
}
