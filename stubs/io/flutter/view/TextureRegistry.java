// Stand-in for Flutter's Android embedding: only the surface producer type that app.camera uses.
package io.flutter.view;

import android.view.Surface;

public final class TextureRegistry {
    private TextureRegistry() {
    }

    public interface SurfaceProducer {
        void setCallback(Callback callback);

        void setSize(int width, int height);

        Surface getSurface();

        // Implemented by the camera side; no member is called on it here.
        interface Callback {
        }
    }
}
