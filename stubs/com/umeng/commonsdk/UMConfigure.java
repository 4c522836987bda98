// Stand-in for the analytics service's SDK, which no registry serves: init is accepted and nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
