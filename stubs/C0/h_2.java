// Stand-in for a shrunk camera-library internal (bundled task), with only what app.camera calls.
package C0;

public class h_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public h_2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
    }
}
