// Stand-in for a shrunk camera-library internal (bundled task), with only what app.camera calls.
package r;

public class B0_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public B0_2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
    }
}
