/*
 * Adapts capture events from E.n_2 to different receivers chosen by kind. Kind 0 reacts to d by
 * posting a kind-0 TaskRunner for this adapter on the executor from h1_2.d(). Kind 1 sends each
 * result from b to every callback of every output of a weakly held owner. Kind 2 records results
 * in a consumer under its lock. Any other kind and method pairing does nothing.
 */
package app.camera;

import C1.h1_2;

import E.I0_2;
import E.n_2;
import E.v_2;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

import y.g0_2;
import y.x0_2;

public final class ObserverAdapter extends n_2 {
    // selects which of the bundled callbacks this instance runs
    public final int kind;
    public final Object target;

    @Override
    public void d(int i) {
        switch (this.kind) {
            case 0:
                h1_2.d().execute(new TaskRunner(0, this));
                return;
            default:
                return;
        }
    }

    @Override
    public void b(int i, v_2 result) {
        switch (this.kind) {
            case 1:
                // The owner is held weakly, so once it has been collected the result is dropped.
                Q.i_2 owner = (Q.i_2) ((WeakReference) this.target).get();
                if (owner == null) {
                    return;
                }
                for (x0_2 output : (HashSet<x0_2>) owner.N) {
                    I0_2 config = output.n;
                    for (n_2 callback : (List<n_2>) config.g.d) {
                        // Each callback receives a Q.j_2 wrapping the result with config.g.f and
                        // -1L, so there is one delivery per callback of each output.
                        callback.b(i, new Q.j_2(result, config.g.f, -1L));
                    }
                }
                return;
            case 2:
                g0_2 consumer = (g0_2) this.target;
                synchronized (consumer.N) {
                    // Results that arrive after R is set are ignored; otherwise the result is
                    // stored under the key result.c(), and i runs while the lock is still held.
                    if (!consumer.R) {
                        consumer.V.put(result.c(), new I.c_2(result));
                        consumer.i();
                    }
                }
                return;
            default:
                return;
        }
    }

    public ObserverAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The WeakReference keeps this adapter from holding the owner reachable.
     */
    public ObserverAdapter(Q.i_2 owner) {
        this.kind = 1;
        this.target = new WeakReference<>(owner);
    }
}
