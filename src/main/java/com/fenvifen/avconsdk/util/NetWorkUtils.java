package com.fenvifen.avconsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Keep;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Network state of the device: the MAC address sent at MCU login, and the connection type sent to
 * the center server.
 */
@Keep
public class NetWorkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * MAC address as "AA:BB:CC:DD:EE:FF", wlan0 first, else the first interface that has one;
     * "" when none is found.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            String first = "";
            for (NetworkInterface ni : all) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b & 0xFF));
                }
                if ("wlan0".equalsIgnoreCase(ni.getName())) {
                    return sb.toString();
                }
                if (first.length() == 0) {
                    first = sb.toString();
                }
            }
            return first;
        } catch (Exception e) {
            MLog.w("NetWorkUtils", "getMacAddress: " + e);
            return "";
        }
    }

    /**
     * Connection type sent as "networktype" to the center server: "wifi", "mobile", "ethernet"
     * (the lower-case type name), or "none" when nothing is connected or the caller says the
     * network is not available.
     */
    public static String getNetworkType(Context context, boolean netAvailable) {
        NetworkInfo info = getActiveNetwork(context);
        if (!netAvailable || info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return info.getTypeName() == null ? "other" : info.getTypeName().toLowerCase();
        }
    }

    /**
     * One line for the crash log.
     */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? "no active network" : info.toString();
    }

    public static boolean isWifiNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }
}
