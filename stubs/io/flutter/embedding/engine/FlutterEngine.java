// Stand-in for Flutter's Android embedding: an engine holding one messenger for its channels.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;

public final class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor(new BinaryMessenger());

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
