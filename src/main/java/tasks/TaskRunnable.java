package tasks;

import com.daltenor.app.security.AntiTamperingHandler;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Runs one of AntiTamperingHandler's dex checksum steps. Kind 15 delivers the checksum map
 * (first is the Result, second the map). Any other kind, 16 as posted, computes it (first is the
 * handler, second the Result).
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15:
                AntiTamperingHandler.deliverChecksum((MethodChannel.Result) this.first, (Map) this.second);
                return;
            default:
                AntiTamperingHandler.computeChecksum((AntiTamperingHandler) this.first, (MethodChannel.Result) this.second);
                return;
        }
    }
}
