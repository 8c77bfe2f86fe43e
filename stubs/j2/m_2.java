// Stand-in for a shrunk Flutter-plugin internal (surface producer callback for a request), with only what app.camera calls.
package j2;

import io.flutter.view.TextureRegistry;

public class m_2 implements TextureRegistry.SurfaceProducer.Callback {
    public final y.t0_2 request;

    public m_2(y.t0_2 request) {
        this.request = request;
    }
}
