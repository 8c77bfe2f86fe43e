/*
 * Wraps a native library in a singleton. loadLibrary must succeed before init, start, stop or
 * testNodeLatency, which otherwise throw IllegalStateException. isRunning, queryDownload and
 * queryUpload return false or 0 while the library is unloaded. Native code calls back into
 * protectSocket so the VPN service can exempt a socket from the tunnel.
 */
package com.jalvirix.app

import com.daltenor.app.RelayVpnService

object RustCore {
    private const val TAG = "RustCore"

    @Volatile
    private var isLoaded = false

    fun loadLibrary(): Boolean {
        // Once a load has succeeded, later calls return early without reloading; the flag is
        // volatile so other threads see the change.
        if (isLoaded) return true
        return try {
            System.loadLibrary("nfxcore")
            isLoaded = true
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }
    }

    private fun ensureLoaded() {
        if (!isLoaded) {
            throw IllegalStateException("Rust library not loaded. Call loadLibrary() first.")
        }
    }

    // JNI native methods
    @JvmStatic
    private external fun nativeInit(datDir: String): Int
    @JvmStatic
    private external fun nativeStart(configJson: String): Int
    @JvmStatic
    private external fun nativeStop(): Int
    @JvmStatic
    private external fun nativeIsRunning(): Int
    @JvmStatic
    private external fun nativeTestNodeLatency(outboundJson: String, timeoutMs: Int): Long
    @JvmStatic
    private external fun nativeQueryDownload(): Long
    @JvmStatic
    private external fun nativeQueryUpload(): Long

    // Public methods - call native methods

    fun init(datDir: String): Int {
        ensureLoaded()
        return nativeInit(datDir)
    }

    fun start(configJson: String): Int {
        ensureLoaded()
        return nativeStart(configJson)
    }

    fun stop(): Int {
        ensureLoaded()
        return nativeStop()
    }

    fun isRunning(): Boolean {
        if (!isLoaded) return false
        // The native side signals running with the integer 1; any other value maps to false.
        return nativeIsRunning() == 1
    }

    fun testNodeLatency(outboundJson: String, timeoutMs: Int = 5000): Long {
        ensureLoaded()
        return nativeTestNodeLatency(outboundJson, timeoutMs)
    }

    // Called from native code to keep a socket outside the VPN tunnel
    @JvmStatic
    fun protectSocket(fd: Int): Int {
        // Turns the service's boolean result into 1 or 0 for the native caller.
        return if (RelayVpnService.protectSocket(fd)) 1 else 0
    }

    fun queryDownload(): Long {
        if (!isLoaded) return 0L
        return nativeQueryDownload()
    }

    fun queryUpload(): Long {
        if (!isLoaded) return 0L
        return nativeQueryUpload()
    }
}
