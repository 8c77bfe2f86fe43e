// Stand-in for Flutter's Android embedding: only the framework-response handler type that
// app.camera implements.
package io.flutter.embedding.engine.systemchannels;

public final class KeyEventChannel {
    private KeyEventChannel() {
    }

    public interface EventResponseHandler {
        void onFrameworkResponse(boolean handled);
    }
}
