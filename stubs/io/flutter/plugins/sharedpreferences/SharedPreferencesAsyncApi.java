// Stand-in for the shared_preferences Flutter plugin: only the Companion value that
// SharedStateSupplier hands to a lazy.
package io.flutter.plugins.sharedpreferences;

public final class SharedPreferencesAsyncApi {
    public static final Companion Companion = new Companion();

    private SharedPreferencesAsyncApi() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** The value the supplier yields; nothing reads into it here, so a plain new object. */
        public final Object h() {
            return new Object();
        }
    }
}
