// Stand-in for CameraX's MlKitAnalyzer (androidx.camera:camera-mlkit-vision), which is not served
// at a version that runs with camera-core here and needs ML Kit. An ImageAnalysis.Analyzer that
// hands each camera frame's luminance plane to every detector and delivers their results, one
// Result per frame, to the consumer on the given executor. Results are in the frame's own
// coordinates; the target coordinate system is reported to CameraX as asked.
package androidx.camera.mlkit.vision;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.interfaces.Detector;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class MlKitAnalyzer implements ImageAnalysis.Analyzer {
    private final List<Detector<?>> detectors;
    private final int targetCoordinateSystem;
    private final Executor executor;
    private final Consumer<Result> consumer;

    public MlKitAnalyzer(@NonNull List<Detector<?>> detectors, int targetCoordinateSystem,
            @NonNull Executor executor, @NonNull Consumer<Result> consumer) {
        this.detectors = new ArrayList<>(detectors);
        this.targetCoordinateSystem = targetCoordinateSystem;
        this.executor = executor;
        this.consumer = consumer;
    }

    @Override
    public final void analyze(@NonNull ImageProxy imageProxy) {
        InputImage image;
        long timestamp;
        try {
            image = InputImage.fromByteArray(luminance(imageProxy), imageProxy.getWidth(), imageProxy.getHeight(),
                    imageProxy.getImageInfo().getRotationDegrees(), InputImage.IMAGE_FORMAT_NV21);
            timestamp = imageProxy.getImageInfo().getTimestamp();
        } finally {
            // The frame is closed as soon as its Y plane is copied, before any detector runs.
            // CameraX's own MlKitAnalyzer keeps the ImageProxy open until every detector's task
            // has completed.
            imageProxy.close();
        }
        Map<Detector<?>, Object> values = new HashMap<>();
        Map<Detector<?>, Throwable> throwables = new HashMap<>();
        for (Detector<?> detector : detectors) {
            Task<?> task = detector.process(image);
            // Each task's state is read at once here. CameraX's analyzer instead waits for each
            // detector's task to complete before reading its result.
            if (task.isSuccessful()) {
                values.put(detector, task.getResult());
            } else {
                throwables.put(detector, task.getException());
            }
        }
        Result result = new Result(values, timestamp, throwables);
        executor.execute(() -> consumer.accept(result));
    }

    /** The frame's Y plane, packed row after row without the row padding. */
    private static byte[] luminance(ImageProxy imageProxy) {
        ImageProxy.PlaneProxy plane = imageProxy.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer().duplicate();
        int width = imageProxy.getWidth();
        int height = imageProxy.getHeight();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[y * width + x] = buffer.get(y * rowStride + x * pixelStride);
            }
        }
        return out;
    }

    @Override
    public final int getTargetCoordinateSystem() {
        return targetCoordinateSystem;
    }

    /** The detectors' answers for one frame. */
    public static final class Result {
        private final Map<Detector<?>, Object> values;
        private final long timestamp;
        private final Map<Detector<?>, Throwable> throwables;

        public Result(@NonNull Map<Detector<?>, Object> values, long timestamp,
                @NonNull Map<Detector<?>, Throwable> throwables) {
            this.values = values;
            this.timestamp = timestamp;
            this.throwables = throwables;
        }

        /** What {@code detector} found, or null if it failed. */
        @SuppressWarnings("unchecked")
        @Nullable
        public <T> T getValue(@NonNull Detector<T> detector) {
            return (T) values.get(detector);
        }

        @Nullable
        public Throwable getThrowable(@NonNull Detector<?> detector) {
            return throwables.get(detector);
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
