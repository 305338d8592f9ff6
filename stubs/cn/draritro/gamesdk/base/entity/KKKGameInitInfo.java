package cn.draritro.gamesdk.base.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game SDK's init settings: it keeps what is set and shows it in toString.
 */
public class KKKGameInitInfo {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void setLandScape(boolean landScape) {
        values.put("landScape", landScape);
    }

    public void setFloatPosition(int floatPosition) {
        values.put("floatPosition", floatPosition);
    }

    public void setXYLocation(float x, float y) {
        values.put("xyLocation", x + "," + y);
    }

    public void setRate(int rate) {
        values.put("rate", rate);
    }

    public void setProductName(String productName) {
        values.put("productName", productName);
    }

    public void setDebug(boolean debug) {
        values.put("debug", debug);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
