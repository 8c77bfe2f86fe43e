/*
 * Bundles several small operations that each combine two stored objects: an instance holds an int
 * kind, an owner and a delegate, and each interface method switches on kind to decide their types
 * and how they interact. a forwards an image event to the delegate listener with the owner put in
 * place of the reader. apply either opens a session and returns its n future, or checks a list of
 * surfaces. k starts asynchronous work that finishes through the given completer and returns a
 * label. updateInputFormat ignores kind and casts owner and delegate directly.
 */
package app.camera;

import C1.W6;

import E.S_2;
import E.Y_2;
import E.a0_2;
import E.k0_2;
import E.l0_2;
import E.m0_2;

import android.content.Context;
import android.os.SystemClock;

import com.daltenor.app.MainActivityVoidRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import r.X_2;
import r.c0_2;
import r.s0_2;

import y.B_2;
import y.t0_2;
import y.t_2;
import y.v_2;
import y.z_2;

public final class ChainedOperation implements k0_2, V.i_2, H.a_2 {
    // selects which of the bundled operations this instance runs
    public final int kind;
    /**
     * For a, the reader handed on in place of the event's own; for k, the object that does the
     * work.
     */
    public final Object owner;
    /**
     * For a, the listener that receives the event; for apply's default branch, a list whose
     * indices match the values being checked.
     */
    public final Object delegate;

    public ChainedOperation(M.d_2 processor, z_2 config) {
        this.kind = 1;
        this.owner = processor;
        this.delegate = config;
    }

    /**
     * The delegate listener is given owner, either a C.b_2 for kind 0 or an S_2 otherwise, rather
     * than the reader passed in.
     */
    @Override
    public void a(l0_2 reader) {
        switch (this.kind) {
            case 0:
                C.b_2 imageReader = (C.b_2) this.owner;
                imageReader.getClass();
                ((k0_2) this.delegate).a(imageReader);
                return;
            default:
                S_2 safeReader = (S_2) this.owner;
                safeReader.getClass();
                ((k0_2) this.delegate).a(safeReader);
                return;
        }
    }

    @Override
    public J1.a_2 apply(Object obj) {
        H.k_2 future;
        switch (this.kind) {
            // Calls b on the session, then a on the delegate, then returns the session's n future;
            // obj is ignored.
            case 4:
                X_2 session = (X_2) this.owner;
                session.b();
                ((m0_2) this.delegate).a();
                return session.n();
            // An empty list fails with IllegalArgumentException, a list with a null entry fails
            // with a Y_2 naming the matching delegate surface, and otherwise H.i_2.c wraps the
            // list itself as the result. Failures are built as H.k_2 with first argument 1.
            default:
                List list = (List) obj;
                ((s0_2) this.owner).getClass();
                W6.b("SyncCaptureSessionBase");
                if (list.isEmpty()) {
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Unable to open capture session without surfaces");
                    future = new H.k_2(1, illegalArgumentException);
                } else if (list.contains(null)) {
                    // indexOf finds the first null, so only the earliest closed surface is
                    // reported. For example, [s0, null, null] reports delegate.get(1); the
                    // delegate list must be at least as long.
                    int index = list.indexOf(null);
                    a0_2 surface = (a0_2) ((ArrayList) this.delegate).get(index);
                    Y_2 error = new Y_2(surface, "Surface closed");
                    future = new H.k_2(1, error);
                } else {
                    future = H.i_2.c(list);
                }
                return future;
        }
    }

    /**
     * The format is YUV only when the request's c.a() is true and info.d is set, and DEFAULT
     * otherwise. The renderer is updated through k(m) only when the format changes, so repeated
     * calls with the same format leave it untouched.
     */
    public void updateInputFormat(y.k_2 info) {
        M.d_2 processor = (M.d_2) this.owner;
        processor.getClass();
        O.f_2 format = O.f_2.DEFAULT;
        if (((t0_2) this.delegate).c.a() && info.d) {
            format = O.f_2.YUV;
        }
        M.f_2 renderer = processor.a;
        O.i_2.d(renderer.a, true);
        O.i_2.c(renderer.c);
        if (renderer.l != format) {
            renderer.l = format;
            renderer.k(renderer.m);
        }
    }

    /**
     * Kinds 1 and 3 have the processor initialize with the config, which the label calls the GL
     * renderer. Kind 5 queues focus and metering work on the control's executor b. Kind 8 queues
     * CameraX initialization on executor d. The default stores the completer for surface
     * recreation.
     */
    @Override
    public Object k(V.h_2 completer) {
        switch (this.kind) {
            case 1:
                M.d_2 surfaceProcessor = (M.d_2) this.owner;
                surfaceProcessor.getClass();
                z_2 config = (z_2) this.delegate;
                surfaceProcessor.b(new E.a_2(surfaceProcessor, config, completer), new MainActivityVoidRunnable(1));
                return "Init GlRenderer";
            case 3:
                N.e_2 effectProcessor = (N.e_2) this.owner;
                effectProcessor.getClass();
                z_2 config2 = (z_2) this.delegate;
                effectProcessor.b(new E.a_2(effectProcessor, config2, completer), new MainActivityVoidRunnable(1));
                return "Init GlRenderer";
            case 5:
                c0_2 control = (c0_2) this.owner;
                control.getClass();
                B_2 action = (B_2) this.delegate;
                E.a_2 task = new E.a_2(control, completer, action, 13);
                control.b.execute(task);
                return "startFocusAndMetering";
            case 8:
                v_2 cameraX = (v_2) this.owner;
                cameraX.getClass();
                // The timestamp is taken on the calling thread before queuing, so time spent
                // waiting in the executor is not included in it.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Context context = (Context) this.delegate;
                Executor executor = cameraX.d;
                executor.execute(new t_2(cameraX, context, executor, 1, completer, elapsedRealtime));
                return "CameraX initInternal";
            default:
                t0_2 request = (t0_2) this.owner;
                request.getClass();
                ((AtomicReference) this.delegate).set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
        }
    }

    public ChainedOperation(N.e_2 processor, z_2 config) {
        this.kind = 3;
        this.owner = processor;
        this.delegate = config;
    }

    /**
     * General constructor: kind selects the branch in a, apply and k, and owner and delegate must
     * have the types that branch casts to.
     */
    public ChainedOperation(Object owner, int kind, Object delegate) {
        this.kind = kind;
        this.owner = owner;
        this.delegate = delegate;
    }
}
