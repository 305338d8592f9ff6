package cn.draritro.tools.msa;

/**
 * Replaces the SDK's MSA device-id handler. No MSA provider is here, so the ids stay empty.
 */
public class MsaHandler {

    public static String oadi = "";
    public static String vaid = "";
    public static String aaid = "";
}
