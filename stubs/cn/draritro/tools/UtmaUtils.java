package cn.draritro.tools;

/**
 * Replaces the SDK's utma tool, of which only the print switch is used here.
 */
public class UtmaUtils {

    private static boolean print = false;
    private static String tag = "";

    public static void setPrint(boolean isPrint, String printTag) {
        print = isPrint;
        tag = printTag;
    }
}
