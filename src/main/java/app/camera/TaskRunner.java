/*
 * Runs one of many small deferred tasks chosen by an integer kind, with the target cast to
 * whatever that kind needs; the thread and timing depend on whoever posts it. Most kinds make a
 * single call on the target. A few check state first: camera open and reopen tasks act only in
 * certain A_2 states, the lifecycle task sends pause and stop events based on counters, and kind
 * 27 loads an emoji typeface and reports it to a callback. A kind with no case raises the thread's
 * priority and runs the target as a Runnable.
 */
package app.camera;

import C1.H0_2;
import C1.H5;
import C1.K6;
import C1.L6;
import C1.P5;
import C1.i1_2;

import E.m0_2;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CameraDevice;
import android.net.ConnectivityManager;
import android.os.Trace;

import androidx.lifecycle.I_2;

import b.p_2;

import com.daltenor.app.SplashActivity;

import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import j2.o;

import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import k.t_2;

import kotlin.jvm.internal.Intrinsics;

import r.A_2;
import r.C_2;
import r.X_2;
import r.s0_2;
import r.w_2;

import t0.n_2;

public final class TaskRunner implements Runnable {
    // selects which of the bundled tasks this instance runs
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Turns the loader's fetched font into a typeface plus a j_2 and passes them to callback h, or
     * passes h the failure instead; b is called in both cases. If h is already null at the start,
     * nothing is loaded.
     */
    private final void loadTypeface() {
        n_2 loader = (n_2) this.target;
        synchronized (loader.d) {
            if (loader.h == null) {
                return;
            }
        }
        try {
            f0.g fontResult = loader.c();
            // f is the fetch status. 0 continues, 2 first waits for lock d and then still fails at
            // the next check, and any other nonzero value fails at once.
            int i = fontResult.f;
            if (i == 2) {
                // waits until no other thread holds the lock
                synchronized (loader.d) {
                }
            }
            if (i != 0) {
                // This exception is caught by the outer catch, so it reaches h.a rather than the
                // caller.
                throw new RuntimeException("fetchFonts result is not OK. (" + i + ")");
            }
            j_2 metadataRepoLoader;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.a;
                loader.c.getClass();
                Typeface typeface;
                // Every beginSection is paired with an endSection in a finally, so trace sections
                // stay balanced even when creation throws.
                Trace.beginSection(i1_2.d("TypefaceCompat.createFromFontInfo"));
                try {
                    typeface = b0.e_2.a.b(context, new f0.g[]{fontResult}, 0);
                } finally {
                    Trace.endSection();
                }
                MappedByteBuffer byteBufferE = H5.e(loader.a, fontResult.a);
                // The load fails if either the mapped font buffer or the typeface is missing.
                if (byteBufferE == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    metadataRepoLoader = new j_2(typeface, L6.a(byteBufferE));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // h is read again under lock d, so a callback set to null while loading receives
            // nothing.
            synchronized (loader.d) {
                K6 callback = loader.h;
                if (callback != null) {
                    callback.b(metadataRepoLoader);
                }
            }
            loader.b();
        } catch (Throwable th) {
            synchronized (loader.d) {
                K6 callback = loader.h;
                if (callback != null) {
                    callback.a(th);
                }
            }
            loader.b();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((i_2) ((ObserverAdapter) this.target).target).getClass();
                return;
            case 1:
                ((m_2) this.target).c();
                return;
            case 2:
                w_2 openCallback = (w_2) this.target;
                // The camera is opened again only while it is pending open or opening with an
                // error; in any other state this task does nothing.
                if (openCallback.c.R == A_2.PENDING_OPEN || openCallback.c.R == A_2.OPENING_WITH_ERROR) {
                    openCallback.c.J(false);
                    return;
                }
                return;
            case 3:
                r.x_2 openedCallback = (r.x_2) this.target;
                // C runs only if the camera is still OPENED when the task executes.
                if (openedCallback.a.R == A_2.OPENED) {
                    openedCallback.a.C();
                    return;
                }
                return;
            case 4:
                ((V.k_2) this.target).cancel(true);
                return;
            case 5:
                ((ScheduledFuture) this.target).cancel(true);
                return;
            case 6:
                ((V.h_2) this.target).a(null);
                return;
            case 7:
                ((M.m_2) this.target).close();
                return;
            case 8:
                M.d_2 surfaceProcessor = (M.d_2) this.target;
                // Sets j and then calls a; kind 11 does the same on an N.e_2 using field f.
                surfaceProcessor.j = true;
                surfaceProcessor.a();
                return;
            case 9:
                ((m0_2) this.target).a();
                return;
            case 10:
                // Calls b on every value in the target's Q map; a null map is skipped.
                AbstractMap map = (M.n_2) ((i_2) this.target).Q;
                if (map != null) {
                    for (M.l_2 item : (Collection<M.l_2>) map.values()) {
                        item.b();
                    }
                    return;
                }
                return;
            case 11:
                N.e_2 effectProcessor = (N.e_2) this.target;
                effectProcessor.f = true;
                effectProcessor.a();
                return;
            case 12:
                AbstractMap map2 = (M.n_2) ((H0_2) this.target).Q;
                if (map2 != null) {
                    for (M.l_2 item2 : (Collection<M.l_2>) map2.values()) {
                        item2.b();
                    }
                    return;
                }
                return;
            case 13:
                S.d_2 manager = (S.d_2) this.target;
                manager.f();
                S.f_2 registry = manager.e;
                // A null i means every key in registry.b is handled; otherwise only keys in i are
                // handled, and any that registry.b lacks are skipped.
                Set keys = manager.i;
                synchronized (registry.a) {
                    Iterator it = (keys == null ? registry.b.keySet() : keys).iterator();
                    while (it.hasNext()) {
                        S.a_2 key = (S.a_2) it.next();
                        if (registry.b.containsKey(key)) {
                            registry.j((S.b_2) registry.b.get(key));
                        }
                    }
                }
                return;
            case 14:
                ((t_2) this.target).getClass();
                return;
            case 15:
                I_2 lifecycleOwner = (I_2) this.target;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
                // Example: with O=0 and N=0, P is set and ON_PAUSE is sent, then ON_STOP is sent
                // and Q is set. With O=1 and N=0, ON_STOP is sent only if P was already true.
                int count = lifecycleOwner.O;
                androidx.lifecycle.w_2 lifecycleRegistry = lifecycleOwner.S;
                if (count == 0) {
                    lifecycleOwner.P = true;
                    lifecycleRegistry.e(androidx.lifecycle.n_2.ON_PAUSE);
                }
                if (lifecycleOwner.N == 0 && lifecycleOwner.P) {
                    lifecycleRegistry.e(androidx.lifecycle.n_2.ON_STOP);
                    lifecycleOwner.Q = true;
                    return;
                }
                return;
            case 16:
                b.l_2 holder = (b.l_2) this.target;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                // The stored runnable is cleared only after it returns normally; if it throws, O
                // keeps it.
                Runnable runnable = holder.O;
                if (runnable != null) {
                    runnable.run();
                    holder.O = null;
                    return;
                }
                return;
            case 17:
                p_2.a((p_2) this.target);
                return;
            case 18:
                SplashActivity.startMainActivity((SplashActivity) this.target);
                return;
            case 19:
                ConnectivityBroadcastReceiver connectivityBroadcastReceiver = (ConnectivityBroadcastReceiver) this.target;
                EventChannel.EventSink eventSink = connectivityBroadcastReceiver.b;
                ConnectivityManager connectivityManager = (ConnectivityManager) connectivityBroadcastReceiver.a.O;
                // Sends the value b2.i_2.m builds from the active network's capabilities to the
                // event sink.
                eventSink.success(b2.i_2.m(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
                return;
            case 20:
                PlatformViewsController.b((PlatformViewsController) this.target);
                return;
            case 21:
                ((o) this.target).m = false;
                return;
            case 22:
                ((CameraDevice) this.target).close();
                return;
            case 23:
                C_2 reopenTask = (C_2) this.target;
                // When O is unset, P5.e is passed whether the camera is in a reopening state, and
                // then c() picks between I(true) and J(true).
                if (!reopenTask.O) {
                    boolean reopening = reopenTask.P.f.R == A_2.REOPENING || reopenTask.P.f.R == A_2.REOPENING_QUIRK;
                    P5.e(null, reopening);
                    if (reopenTask.P.c()) {
                        reopenTask.P.f.I(true);
                        return;
                    } else {
                        reopenTask.P.f.J(true);
                        return;
                    }
                }
                return;
            case 24:
                X_2 session = (X_2) this.target;
                // Pending entries in b are passed to j under lock a, and b is cleared in the
                // finally block, so even a failing j does not leave them to be passed again.
                synchronized (session.a) {
                    if (!session.b.isEmpty()) {
                        try {
                            session.j(session.b);
                        } finally {
                            session.b.clear();
                        }
                    }
                }
                return;
            case 25:
                for (s0_2 captureSession : (LinkedHashSet<s0_2>) this.target) {
                    // Each session in the set is passed to its own c method.
                    captureSession.c(captureSession);
                }
                return;
            case 26:
                ((s.o) this.target).b.onCameraAccessPrioritiesChanged();
                return;
            case 27:
                loadTypeface();
                return;
            case 28:
                x.c_2 state = (x.c_2) this.target;
                V.h_2 completer = state.g;
                // Completes the stored completer with null and clears g, so a second run does
                // nothing.
                if (completer != null) {
                    completer.a(null);
                    state.g = null;
                    return;
                }
                return;
            default:
                // -3 is below the default priority of 0, which Android treats as more favourable;
                // the setting applies to the current thread and stays after the target returns.
                android.os.Process.setThreadPriority(-3);
                ((Runnable) this.target).run();
                return;
        }
    }
}
