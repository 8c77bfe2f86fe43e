// Stand-in for a shrunk camera-library internal (operation canceled exception), with only what FlagDispatchRunnable calls.
package E;

public class Z extends Exception {
    public Z(String message) {
        super(message);
    }
}
