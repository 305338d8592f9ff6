/*
 * Holds the three addresses that media event, polling and client reports are posted to, as public
 * non-final statics that MediaReportTest points at its loopback server before each test.
 */
package cn.draritro.gamesdk.fuse.media;

/**
 * Where the media reports are posted. Settable, like Constant.CDN_URL.
 */
public class MediaTrackUtils {

    public static String BASIC_URL_EVENT_REPORT = "https://report.example/media/event";
    public static String BASIC_URL_REPORT_POLLING = "https://report.example/media/polling";
    public static String BASIC_URL_CLIENT_REPORT = "https://report.example/media/client";
}
