// Stand-in for the SafeDK DexBridge: the Application hook has nothing to do without the SafeDK agent.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
