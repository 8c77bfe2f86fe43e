// Stand-in for Flutter's Android embedding: only the key-event callback type that app.camera names.
package io.flutter.embedding.android;

public final class KeyboardManager {
    private KeyboardManager() {
    }

    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean handled);
        }
    }
}
