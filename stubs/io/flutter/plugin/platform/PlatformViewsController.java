// Stand-in for Flutter's Android embedding: the platform-views controller, only the bundled
// callback that app.camera's TaskRunner runs.
package io.flutter.plugin.platform;

public final class PlatformViewsController {
    /**
     * The callback TaskRunner posts for a controller. Nothing in this app shows platform views,
     * so there is nothing for it to do here.
     */
    public static void b(PlatformViewsController controller) {
    }
}
