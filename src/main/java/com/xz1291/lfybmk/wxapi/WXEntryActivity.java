/*
 * Declares a subclass of KKKWXEntryActivity in this package's wxapi path and adds no code.
 */
package com.xz1291.lfybmk.wxapi;

import cn.draritro.gamesdk.channel.impl.k3.wxapi.KKKWXEntryActivity;

public class WXEntryActivity extends KKKWXEntryActivity {
}
