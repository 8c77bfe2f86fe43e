// Stand-in for Flutter's Android embedding: the messenger between the app and the Dart side.
// No codec: it only keeps, by channel name, the handler a channel set on it.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
    // Channel name -> MethodChannel.MethodCallHandler or EventChannel.StreamHandler
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();

    /** Setting again replaces the channel's handler; null removes it. */
    public void setHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Returns the handler set on the channel name, or null if none. */
    public Object getHandler(String channel) {
        return handlers.get(channel);
    }
}
