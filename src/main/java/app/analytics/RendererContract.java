package app.analytics;

/**
 * How a CameraRenderer talks to the camera side that hosts it (RecorderService).
 */
public final class RendererContract {

    private RendererContract() {
    }

    /** The camera side the renderer asks for camera facts. */
    public interface Host {
        /** Degrees the camera sensor is turned against the device's natural orientation. */
        Integer getSensorOrientation();
    }

    /** Told when the renderer's GL thread is ready for camera frames and when it has ended. */
    public interface Listener {
        /** The camera texture exists now: the camera may be opened into it. */
        void onRendererReady();

        void onRendererFinished();

        /** The renderer registers here to learn the size of the camera frames. */
        void setSizeListener(SizeListener sizeListener);
    }

    public interface SizeListener {
        void onSizeChanged(int width, int height);
    }
}
