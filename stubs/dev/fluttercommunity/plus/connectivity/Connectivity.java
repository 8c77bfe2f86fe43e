// Stand-in for the connectivity_plus Flutter plugin: holds the ConnectivityManager (field O).
package dev.fluttercommunity.plus.connectivity;

public final class Connectivity {
    // The ConnectivityManager, cast by its readers
    public Object O;
}
