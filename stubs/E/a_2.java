// Stand-in for a shrunk camera-library internal (bundled task), with only what app.camera calls.
package E;

public class a_2 implements Runnable {
    public Object owner;
    public Object first;
    public Object second;
    public int kind;

    public a_2(Object owner, Object first, Object second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    public a_2(Object owner, Object first, Object second, int kind) {
        this(owner, first, second);
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
