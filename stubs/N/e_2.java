// Stand-in for a shrunk camera-library internal (effect processor), with only what app.camera calls.
package N;

public class e_2 {
    public boolean f;

    public void a() {
    }

    public void b(Runnable task, Runnable onFailure) {
    }
}
