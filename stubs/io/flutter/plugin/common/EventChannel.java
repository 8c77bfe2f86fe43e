// Stand-in for Flutter's Android embedding: a named event stream on a BinaryMessenger.
// listen and cancel are how a run or a test plays the Dart side.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setHandler(name, handler);
    }

    /**
     * Plays the Dart side starting to listen: the stream handler set on this channel name in the
     * messenger gets onListen with the given sink, on the calling thread. Does nothing if none.
     */
    public void listen(Object arguments, EventSink sink) {
        final Object handler = messenger.getHandler(name);
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onListen(arguments, sink);
        }
    }

    /** Plays the Dart side cancelling its subscription. Does nothing if no handler is set. */
    public void cancel(Object arguments) {
        final Object handler = messenger.getHandler(name);
        if (handler instanceof StreamHandler) {
            ((StreamHandler) handler).onCancel(arguments);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
