// Stand-in for Flutter's Android embedding: a named method channel on a BinaryMessenger.
// invokeMethod is how a run or a test plays the Dart side.
package io.flutter.plugin.common;

public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /**
     * Plays a call from the Dart side: the handler set on this channel name in the messenger (by
     * any MethodChannel instance) gets a new MethodCall, at once on the calling thread.
     */
    public void invokeMethod(String method, Object arguments, Result result) {
        final Object handler = messenger.getHandler(name);
        // A channel with no method handler answers as an unregistered channel would.
        if (!(handler instanceof MethodCallHandler)) {
            result.notImplemented();
            return;
        }
        ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
