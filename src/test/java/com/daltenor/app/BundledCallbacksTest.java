package com.daltenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.camera.CallbackDispatcher;
import app.camera.ChainedOperation;
import app.camera.ObserverAdapter;
import app.camera.TaskRunner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import r.A_2;

@RunWith(RobolectricTestRunner.class)
public class BundledCallbacksTest {
    @Test
    public void taskRunnerAndFlagDispatchMakeTheirBranchCalls() {
        // Kind 28 completes the control's completer once and clears it.
        x.c_2 control = new x.c_2();
        V.h_2 completer = new V.h_2();
        completer.value = "unset";
        control.g = completer;
        new TaskRunner(28, control).run();
        assertNull(completer.value);
        assertNull(control.g);
        new TaskRunner(28, control).run();

        // Action 1 always sets u0; it reopens with I(false) only from the two pending states.
        int[] reopens = {0};
        r.E_2 camera = new r.E_2() {
            @Override
            public void I(boolean z) {
                if (!z) reopens[0]++;
            }
        };
        for (A_2 state : A_2.values()) {
            camera.R = state;
            new FlagDispatchRunnable(camera, true, 1).run();
            assertTrue(camera.u0);
        }
        camera.R = A_2.PENDING_OPEN;
        new FlagDispatchRunnable(camera, false, 1).run();
        assertFalse(camera.u0);
        assertEquals(2, reopens[0]);

        // Action 2 acts only on a change: off twice leaves the pending completer alone.
        control.g = completer;
        control.b = true;
        control.c = new r.n_2();
        new FlagDispatchRunnable(control, false, 2).run();
        assertSame(completer, control.g);
        assertTrue(control.b);
        // Turning on runs the deferred work once and clears b.
        new FlagDispatchRunnable(control, true, 2).run();
        assertTrue(control.a);
        assertFalse(control.b);
        // Turning off fails the pending completer with Z and clears it.
        new FlagDispatchRunnable(control, false, 2).run();
        assertTrue(completer.error instanceof E.Z);
        assertNull(control.g);
        assertFalse(control.a);
    }

    @Test
    public void cameraCallbacksReachTheirTargets() {
        // CallbackDispatcher kind 1 stores the completer on the repository.
        E.K_2 repository = new E.K_2();
        V.h_2 completer = new V.h_2();
        assertEquals("CameraRepository-deinit", new CallbackDispatcher(1, repository).k(completer));
        assertSame(completer, repository.e);

        // A null surface fails the session open with the delegate's surface at that index.
        E.a0_2 closed = new E.a0_2();
        ArrayList<E.a0_2> surfaces = new ArrayList<>(Arrays.asList(new E.a0_2(), closed));
        H.k_2 failed = (H.k_2) new ChainedOperation(new r.s0_2(), 0, surfaces)
            .apply(Arrays.asList(new Object(), null));
        assertEquals(1, failed.kind);
        assertSame(closed, ((E.Y_2) failed.value).surface);

        // Kind 4 ends the session's batch, runs the delegate and returns the session's future.
        boolean[] ran = {false};
        r.X_2 session = new r.X_2() {
            @Override
            public J1.a_2 n() {
                return H.k_2.P;
            }
        };
        E.m0_2 action = new E.m0_2() {
            @Override
            public void a() {
                ran[0] = true;
            }
        };
        assertSame(H.k_2.P, new ChainedOperation(session, 4, action).apply(null));
        assertTrue(ran[0]);

        // ObserverAdapter kind 2 stores each result until the consumer is closed (R).
        y.g0_2 consumer = new y.g0_2();
        E.v_2 result = new E.v_2();
        ObserverAdapter adapter = new ObserverAdapter(2, consumer);
        adapter.b(0, result);
        assertSame(result, ((I.c_2) consumer.V.get(null)).result);
        consumer.V.clear();
        consumer.R = true;
        adapter.b(0, result);
        assertTrue(consumer.V.isEmpty());
    }
}
