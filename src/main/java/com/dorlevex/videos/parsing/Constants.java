package com.dorlevex.videos.parsing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * App-wide values: the connectivity flag the screens refresh, the backend's app id and the server
 * addresses, which runs and tests may point elsewhere.
 */
public class Constants {
    public static boolean IS_INTERNET = false;
    public static final String APP_ID = "1";
    public static String BASE_URL = "http://localhost:8080/";
    public static String YOUTUBE_ROOT_URL = "https://www.googleapis.com/";

    /**
     * SHA-1 of the app's signing certificate as colon-separated hex, or null when it can't be read.
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
