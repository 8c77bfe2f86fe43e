// Stand-in for a shrunk futures internal (immediate future), with only what app.camera calls.
package H;

import java.util.concurrent.Executor;

// Done from the start: kind 1 holds an error, kind 0 a value.
public class k_2 implements J1.a_2 {
    public static final k_2 P = new k_2(0, null);

    public final int kind;
    public final Object value;

    public k_2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void a(Runnable listener, Executor executor) {
        executor.execute(listener);
    }
}
