/*
 * Packs many small callback bodies into one class: the constructor stores an integer kind and a
 * target object, and each interface method casts the target to the type it expects and forwards
 * the call. The methods a, i and k switch on kind, and any kind with no case of its own takes the
 * default branch. The other methods ignore kind and assume one target type each, so a mismatched
 * kind and target pairing only shows up as a ClassCastException when the call arrives. The
 * shutdown branch of k creates a nested instance of kind 1 to hand the repository a completer.
 */
package app.camera;

import C1.W6;
import C1.f1_2;
import C1.h1_2;
import C1.y5;

import E.E_2;
import E.K_2;
import E.k0_2;
import E.l0_2;

import android.util.Size;
import android.view.Surface;
import android.view.View;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.util.ViewUtils;
import io.flutter.view.TextureRegistry;

import j2.o;
import j2.q_2;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.internal.Intrinsics;

import r.B0_2;
import r.C0_2;

import y.F_2;
import y.d0;
import y.g0_2;
import y.j0_2;
import y.o0_2;
import y.t0_2;
import y.v_2;

public final class CallbackDispatcher implements k0_2, V.i_2, H.a_2, KeyEventChannel.EventResponseHandler, j0_2, H1.e_2, H1.d_2, H1.c_2, ViewUtils.ViewVisitor, F_2 {
    // selects which of the bundled callbacks this instance runs
    public final int kind;
    /**
     * Receiver of every forwarded call; nothing checks its type up front, so it must match the
     * cast in whichever method and branch will run.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles an image-available event. Kind 0 takes the newest image and closes it, kind 15
     * passes the newest image to control.c's d, and any other kind counts the arrival and then
     * lets the consumer read from the reader itself.
     */
    @Override
    public void a(l0_2 reader) {
        try {
            switch (this.kind) {
                case 0:
                    ((i_2) this.target).getClass();
                    try {
                        // acquireLatestImage returns null when nothing is queued, hence the check;
                        // an IllegalStateException from the reader is swallowed, so the event is
                        // simply dropped.
                        AutoCloseable acquireLatestImage = reader.acquireLatestImage();
                        if (acquireLatestImage != null) {
                            f1_2.a();
                            W6.b("CaptureNode");
                            // AutoCloseable.close declares a checked Exception, which the outer
                            // catch rethrows unchanged through sneakyThrow.
                            acquireLatestImage.close();
                        }
                    } catch (IllegalStateException unused) {
                    }
                    return;
                case 15:
                    C0_2 control = (C0_2) this.target;
                    control.getClass();
                    try {
                        d0 image = reader.acquireLatestImage();
                        if (image != null) {
                            control.c.d(image);
                        }
                    } catch (IllegalStateException e) {
                        W6.b("ZslControlImpl");
                    }
                    return;
                default:
                    g0_2 consumer = (g0_2) this.target;
                    // P is incremented under consumer.N, the same lock ObserverAdapter kind 2
                    // holds when recording results; h then runs outside that lock.
                    synchronized (consumer.N) {
                        consumer.P++;
                    }
                    consumer.h(reader);
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Passes obj to the F.g target's c and casts the return value to J1.a_2, the future type k
     * also uses; any other return type fails with ClassCastException.
     */
    @Override
    public J1.a_2 apply(Object obj) {
        return (J1.a_2) ((F.g) this.target).c(obj);
    }

    @Override
    public void b(o0_2 result) {
        ((j2.i_2) this.target).b(result);
    }

    /**
     * Answers a surface request from a Flutter SurfaceProducer: it installs a j2.m_2 callback
     * built from the request, sizes the producer to the requested resolution, then provides the
     * producer's Surface. For example, a 1280x720 request sets the producer to width 1280 and
     * height 720.
     */
    @Override
    public void c(t0_2 request) {
        // A null request fails here with a NullPointerException naming the parameter.
        Intrinsics.checkNotNullParameter(request, "request");
        j2.m_2 callback = new j2.m_2(request);
        TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) this.target;
        surfaceProducer.setCallback(callback);
        Size resolution = request.b;
        surfaceProducer.setSize(resolution.getWidth(), resolution.getHeight());
        Surface surface = surfaceProducer.getSurface();
        Intrinsics.checkNotNullExpressionValue(surface, "getSurface(...)");
        // Every request gets a new single-thread executor, on which a d_2 of kind 4 holding this
        // surface runs as the completion callback.
        request.a(surface, Executors.newSingleThreadExecutor(), new d_2(4, surface));
    }

    /**
     * Closes the b2.d_2 target once the task completes; the task is only null-checked, not
     * inspected.
     */
    @Override
    public void d(H1.k_2 task) {
        Intrinsics.checkNotNullParameter(task, "it");
        ((b2.d_2) this.target).close();
    }

    /**
     * Kind 7 forwards the value to a j2.h_2 target; every other kind forwards it to the F.g
     * target's c, as apply does, but drops the return value.
     */
    @Override
    public void i(Object obj) {
        switch (this.kind) {
            case 7:
                ((j2.h_2) this.target).c(obj);
                return;
            default:
                ((F.g) this.target).c(obj);
                return;
        }
    }

    /**
     * Reports a failure to the q_2 target as text, using toString() when there is no localized
     * message; for example, new IllegalStateException() yields "java.lang.IllegalStateException".
     */
    @Override
    public void j(Exception exc) {
        String localizedMessage = exc.getLocalizedMessage();
        if (localizedMessage == null) {
            localizedMessage = exc.toString();
        }
        ((q_2) this.target).c(localizedMessage);
    }

    /**
     * Receives a completer and returns a text label. Kinds 1, 2, 3 and 16 store the completer in a
     * field of the target, kind 14 passes it to a task on the fetcher's executor b, and the
     * default shuts CameraX down.
     */
    @Override
    public Object k(V.h_2 completer) {
        switch (this.kind) {
            case 1:
                K_2 cameraRepository = (K_2) this.target;
                // The completer is stored under lock a, which the shutdown branch also holds while
                // it reads and sets d.
                synchronized (cameraRepository.a) {
                    cameraRepository.e = completer;
                }
                return "CameraRepository-deinit";
            case 2:
                M.k_2 settableFuture = (M.k_2) this.target;
                settableFuture.p = completer;
                return "SettableFuture hashCode: " + settableFuture.hashCode();
            case 3:
                M.m_2 surfaceOutput = (M.m_2) this.target;
                surfaceOutput.Y = completer;
                return "SurfaceOutputImpl close future complete";
            case 14:
                C0.b_2 fetcher = (C0.b_2) this.target;
                ((Executor) fetcher.b).execute(new C0.h_2(fetcher, 29, completer));
                return "FetchData for CameraAvailability";
            case 16:
                r.l_2 listener = (r.l_2) this.target;
                listener.c = completer;
                return "RequestCompleteListener[" + listener + "]";
            default:
                // Shutdown calls n.e() first, then chooses the repository future to wait on: with
                // no cameras in b it reuses d, or H.k_2.P if d was never set; otherwise it
                // releases the cameras.
                v_2 cameraX = (v_2) this.target;
                cameraX.n.e();
                K_2 repository = cameraX.a;
                J1.a_2 future;
                synchronized (repository.a) {
                    if (repository.b.isEmpty()) {
                        future = repository.d;
                        if (future == null) {
                            future = H.k_2.P;
                        }
                    } else {
                        V.k_2 deinitFuture = repository.d;
                        if (deinitFuture == null) {
                            // d is created only when absent, from a kind-1 dispatcher that stores
                            // its completer in repository.e, so repeated shutdowns share one
                            // future.
                            deinitFuture = y5.a(new CallbackDispatcher(1, repository));
                            repository.d = deinitFuture;
                        }
                        // Cameras move into c before release is requested, and each release's
                        // completion runs a C0.h_2 of kind 3 for that camera.
                        repository.c.addAll(repository.b.values());
                        for (E_2 camera : (Collection<E_2>) repository.b.values()) {
                            camera.release().a(new C0.h_2(repository, 3, camera), h1_2.a());
                        }
                        // Clearing b inside the lock makes a second call see it empty. Example:
                        // with two cameras, the first call adds both to c and creates d; the next
                        // call takes the empty branch and returns the same d.
                        repository.b.clear();
                        future = deinitFuture;
                    }
                }
                // When the chosen future finishes, a B0_2 of kind 2 carrying the outer completer
                // runs on CameraX's executor d.
                future.a(new B0_2(cameraX, 2, completer), cameraX.d);
                return "CameraX shutdownInternal";
        }
    }

    @Override
    public void onFrameworkResponse(boolean isEventHandled) {
        ((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target).onKeyEventHandled(isEventHandled);
    }

    @Override
    public boolean run(View view) {
        return ViewUtils.b((Class[]) this.target, view);
    }

    /**
     * Sets kind 6 with a SurfaceProducer target, the type that c casts to.
     */
    public CallbackDispatcher(o host, TextureRegistry.SurfaceProducer surfaceProducer) {
        this.kind = 6;
        this.target = surfaceProducer;
    }

    // rethrows a checked exception (from close()) without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
