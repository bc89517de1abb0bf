// Stand-in for the Flutter engine's FlutterView: no engine here; only the render-mode names the config takes.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode {
        surface,
        texture
    }
}
