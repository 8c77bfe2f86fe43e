// Stand-in for a shrunk bundled callback of app.camera (surface result consumer), with only what app.camera calls.
package app.camera;

public final class d_2 {
    public final int kind;
    public final Object target;

    public d_2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
