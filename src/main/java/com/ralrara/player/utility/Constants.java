/*
 * Holds app-wide static state and derives a stable device id that is appended to request URLs.
 */
package com.ralrara.player.utility;

import android.content.Context;
import android.provider.Settings;

import com.ralrara.player.fetch.fetch2.Fetch;

import java.util.UUID;

public class Constants {

    public static boolean isRunningOnTv = false;
    public static Fetch fetch;
    public static String bgImage = "default";
    public static final float BLUR_VIEW_RADIUS = 20f;

    /**
     * A MAC-style id of this device, made from its ANDROID_ID, so every call gives the same id.
     */
    public static String getMacAddress(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        long bits = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).getMostSignificantBits();
        StringBuilder mac = new StringBuilder();
        // The id is the low 48 bits of the name-based UUID's upper half, printed high byte first:
        // for bits 0x0123456789ABCDEF the loop gives 45:67:89:AB:CD:EF. A null ANDROID_ID is
        // hashed as the text null.
        for (int i = 5; i >= 0; i--) {
            mac.append(String.format("%02X", (bits >> (i * 8)) & 0xff)).append(i > 0 ? ":" : "");
        }
        return mac.toString();
    }

    public static String getMacAddressParam(Context context) {
        return "&mac=" + getMacAddress(context);
    }
}
