// Stand-in for a shrunk camera-library internal (bundled resolver), with only what FlagDispatchRunnable calls.
package r;

public class i_2 implements V.i_2 {
    public final n_2 camera;
    public final int kind;

    public i_2(n_2 camera, int kind) {
        this.camera = camera;
        this.kind = kind;
    }

    @Override
    public Object k(V.h_2 completer) {
        return null;
    }
}
