package cn.draritro.gamesdk.channel.impl.k3.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the game SDK's WeChat entry: with no WeChat here it has nothing to handle, so it
 * logs its start and closes.
 */
public class KKKWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("KKKGameSdk", "wxEntry " + getIntent());
        finish();
    }
}
