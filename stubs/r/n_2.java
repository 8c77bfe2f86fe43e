// Stand-in for a shrunk camera-library internal (camera control), with only what FlagDispatchRunnable calls.
package r;

public class n_2 {
}
