/*
 * Holds a fixed array of flag name strings that are looked up by index.
 */
package app.net;

public class FlagNames {

    public static final String[] flagNames = {"", "ketaiNasiFlg", "ketaiMisiyoFlg"};
}
