// Stand-in for the connectivity_plus Flutter plugin: the fields TaskRunner reads to push the
// active network's capabilities.
package dev.fluttercommunity.plus.connectivity;

import io.flutter.plugin.common.EventChannel;

public final class ConnectivityBroadcastReceiver {
    public Connectivity a;
    // The listener's sink, where network changes are pushed
    public EventChannel.EventSink b;
}
