/*
 * Stand-in of the NetworkBench monitoring SDK (com.networkbench.agent): its click-trace hooks
 * measure nothing and report nothing, so each one does nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

/**
 * Click tracing hooks, called around click handlers.
 */
public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object listener) {
        // no monitoring in this stand-in
    }

    public static void onClickEventExit() {
        // no monitoring in this stand-in
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
        // no monitoring in this stand-in
    }

    public static void onItemClickExit() {
        // no monitoring in this stand-in
    }
}
