// Stand-in for a shrunk camera-library internal (availability callback holder), with only what app.camera calls.
package s;

import android.hardware.camera2.CameraManager;

public class o {
    public CameraManager.AvailabilityCallback b;
}
