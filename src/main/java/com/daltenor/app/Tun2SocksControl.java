/*
 * Start and stop contract for tun2socks; only the start method declares IOException.
 */
package com.daltenor.app;

import java.io.IOException;

public interface Tun2SocksControl {
    void startTun2Socks() throws IOException;

    void stopTun2Socks();
}
