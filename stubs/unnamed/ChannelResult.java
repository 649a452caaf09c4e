// Stand-in for the Flutter embedding's method result; the Dart side hands it in.
package unnamed;

public interface ChannelResult {
    void success(Object result);

    void notImplemented();
}
