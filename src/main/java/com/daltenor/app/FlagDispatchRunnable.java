/*
 * Runs one of three actions picked by the action code, each using the target and flag fixed at
 * construction: 0 sends a connect result through MainActivity, 1 updates an E_2 target, and any
 * other value switches an x.c_2 target's a state.
 */
package com.daltenor.app;

import C1.y5;

import E.Z;

import V.h_2;

import app.camera.TaskRunner;

import io.flutter.plugin.common.MethodChannel;

import r.A_2;
import r.E_2;
import r.n_2;

// Shared runnable for several posted actions that each take a target and a boolean flag.
public final class FlagDispatchRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final boolean flag;

    public FlagDispatchRunnable(Object target, boolean flag, int action) {
        this.action = action;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                MainActivity.replyConnectResult((MethodChannel.Result) target, flag);
                return;
            case 1:
                {
                    E_2 camera = (E_2) target;
                    // u0 is always assigned the flag, even when it is false; the state of R is
                    // checked only when the flag is true, and I(false) is called only for
                    // PENDING_OPEN or OPENING_WITH_ERROR.
                    if ((camera.u0 = flag) && (camera.R == A_2.PENDING_OPEN || camera.R == A_2.OPENING_WITH_ERROR)) {
                        camera.I(false);
                    }
                    return;
                }
            default:
                {
                    x.c_2 control = (x.c_2) target;
                    boolean active = control.a;
                    // When the flag already equals a, nothing happens, so repeated posts with the
                    // same value have no effect.
                    if (active != flag) {
                        control.a = flag;
                        if (flag) {
                            // The chained call is started only when b is set, and b is then
                            // cleared, so a later switch to true does not start it again.
                            if (control.b) {
                                n_2 camera = control.c;
                                H.i_2.d(y5.a(new r.i_2(camera, 1))).a(new TaskRunner(28, control), control.d);
                                control.b = false;
                            }
                        } else {
                            Z error = new Z("The camera control has became inactive.");
                            h_2 completer = control.g;
                            // On a switch to false, a pending g is failed with the inactive error
                            // and then set to null, so it is completed only once.
                            if (completer != null) {
                                completer.b(error);
                                control.g = null;
                            }
                        }
                    }
                    return;
                }
        }
    }
}
