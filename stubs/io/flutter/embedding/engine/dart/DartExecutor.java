// Stand-in for Flutter's Android embedding: the engine's Dart side, here only its messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor {
    private final BinaryMessenger binaryMessenger;

    public DartExecutor(BinaryMessenger binaryMessenger) {
        this.binaryMessenger = binaryMessenger;
    }

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
