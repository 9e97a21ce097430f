// Stand-in for ML Kit's Detector (com.google.mlkit:vision-interfaces), which is not served here.
// Only what the app and the MlKitAnalyzer stand-in call: process an InputImage into a finished
// Task, and close.
package com.google.mlkit.vision.interfaces;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;

public interface Detector<DetectionResultT> extends Closeable, LifecycleObserver {

    /** Detects in {@code image}; the task holds the result or the failure. */
    Task<DetectionResultT> process(InputImage image);

    @Override
    void close();
}
