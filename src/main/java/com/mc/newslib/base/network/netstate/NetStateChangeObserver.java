/*
 * Receives network changes: a connect, with the network type it found, or a disconnect.
 */
package com.mc.newslib.base.network.netstate;

import com.blankj.utilcode.util.NetworkUtils;

public interface NetStateChangeObserver {
    void onNetConnected(NetworkUtils.NetworkType networkType);

    void onNetDisconnected();

}
