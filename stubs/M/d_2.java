// Stand-in for a shrunk camera-library internal (surface processor), with only what app.camera calls.
package M;

public class d_2 {
    public f_2 a;
    public boolean j;

    public void a() {
    }

    public void b(Runnable task, Runnable onFailure) {
    }
}
