package com.daltenor.app;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow of VpnService.Builder: the host has no TUN device, so the real establish()
 * answers null. This one hands out a pipe's end in place of the TUN interface the OS would give.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // The other end is left unused: nothing writes into the stand-in interface.
        return ParcelFileDescriptor.createPipe()[0];
    }
}
