/*
 * Turns milliseconds into a duration text that includes hours only when there is at least one, and
 * turns bytes into a size text in 1024-based units.
 */
package com.beldalio.videoplayerindian.util;

import app.strings.StringDecoder;

import java.text.DecimalFormat;

public class Formatter {

    public static String formatDuration(long durationMs) {
        long duration = durationMs / 1000;
        long h = duration / 3600;
        // For example, 3725000 ms is 3725 s, which gives h 1, m 2 and s 5. When h is 0, only
        // minutes and seconds are formatted.
        long m = (duration - h * 3600) / 60;
        long s = duration - (h * 3600 + m * 60);
        String durationValue;
        if (h > 0) {
            durationValue = String.format(StringDecoder.decode(124), h, m, s);
        } else {
            durationValue = String.format(StringDecoder.decode(125), m, s);
        }
        return durationValue;
    }

    public static String formatSize(long size) {
        String hrSize;
        if (size <= 0) {
            hrSize = StringDecoder.decode(116);
        }
        else {
            String[] units = {StringDecoder.decode(117), StringDecoder.decode(118), StringDecoder.decode(119), StringDecoder.decode(120), StringDecoder.decode(121)};
            // This follows the same rule as MediaFiles.formatSize: five units, so it handles sizes
            // below 1024^5 bytes.
            int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(122));
            hrSize = decimalFormat.format(size / Math.pow(1024, digitGroups)) + StringDecoder.decode(123) + units[digitGroups];
        }
        return hrSize;
    }
}
