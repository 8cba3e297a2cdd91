/*
 * Holds three public strings, prefix, separator and suffix, which are set once when the class is
 * first initialized. FileAdapter splits file names on separator.
 */
package com.beldalio.videoplayerindian.media;

import app.strings.StringDecoder;

public class Keys {
    public static String prefix, separator, suffix;
    static {
        // results are discarded
        StringDecoder.decode(177);
        StringDecoder.decode(178);
        StringDecoder.decode(179);
        StringDecoder.decode(180);
        StringDecoder.decode(181);
        StringDecoder.decode(182);
        StringDecoder.decode(183);
        StringDecoder.decode(184);
        StringDecoder.decode(185);
        StringDecoder.decode(186);
        StringDecoder.decode(187);
        StringDecoder.decode(188);
        StringDecoder.decode(189);
        StringDecoder.decode(190);
        StringDecoder.decode(191);
        // Reading any of these fields first runs this static block, so the values are in place
        // before their first use anywhere.
        prefix = StringDecoder.decode(192);
        separator = StringDecoder.decode(193);
        suffix = StringDecoder.decode(194);
    }
}
