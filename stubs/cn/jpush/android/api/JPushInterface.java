// Plain stand-in for the JPush SDK's JPushInterface (cn.jpush), which no registry here serves. Not
// rebuilt: there is no push service here, so its calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void requestPermission(Context context) {
    }
}
