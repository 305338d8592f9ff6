/*
 * Holds static settings read across the package: a pack mode value, an HTTP timeout field holding
 * 15000, a preload switch, storage folders, remote base and page names, and three fixed codes.
 */
package com.xz1291.lfybmk;

public class Constant {

    public static int N_PACK_MODE = 1500;
    public static int F_OUTTIME_HTTP_LANU = 15*1000;

    //项目的配置项
    public static boolean needPrevLoad = true;
    public static String PreloadPath = "/sdcard/xiuzhen/upd/";
    public static String BackUpPath = "/sdcard/xiuzhen/backup/";

    public static String CDN_URL = "https://cdn.example/lianyun/1.0/";
    public static String INDEX_PAGE = "android3k_lianyun.html";
    public static String NAME_VER = "resource/version.json";
    public static String NAME_MANIFEST = "manifest.json";

    /**
     * Only these three codes are final; the other fields are public and can be reassigned at
     * runtime.
     */
    public static final int VER = 10,RES = 30,MANIFEST = 40;
}
