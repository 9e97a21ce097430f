/*
 * Shows the camera preview full screen with a hint card near the top, and passes preview events up
 * through two callbacks. CameraPreviewView creates a PreviewView and waits until it has a non-zero
 * measured size. At that point it hands the view to previewSurfaceReady and starts turning touches
 * into metering points for previewClick. QrScannerView lays the hint text from QrScannerState over
 * that preview in a ConstraintLayout. Callers get the view first and touch points after, since
 * touch handling is attached in the same layout callback.
 */
package ru.mibetec.ui.qr_scanner

import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.camera.core.MeteringPoint
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.borzodelivery.base.ui.compose.theme.DesignTheme

@Composable
fun CameraPreviewView(
    modifier: Modifier,
    previewClick: (MeteringPoint) -> Unit,
    previewSurfaceReady: (PreviewView) -> Unit
) {
    // The factory runs when the view is created, so the layout listener and touch listener are set
    // up once for this view and not on each recomposition.
    AndroidView(
        factory = { context ->
            val view = PreviewView(context)
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Global layout can fire before the view is measured; acting on a zero
                        // size would hand over a view whose metering points cannot map touches
                        // yet, so the callback waits.
                        if (view.measuredWidth > 0 && view.measuredHeight > 0) {
                            // Removing the listener first means previewSurfaceReady and the touch
                            // listener are installed only once, even though global layout fires
                            // again on later layout passes.
                            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            previewSurfaceReady(view)

                            // The listener runs for every MotionEvent, so a single tap (down, then
                            // up) calls previewClick more than once, each time with the point
                            // under the finger.
                            view.setOnTouchListener(object : View.OnTouchListener {
                                override fun onTouch(touchedView: View, event: MotionEvent): Boolean {
                                    val factory = view.meteringPointFactory
                                    val point = factory.createPoint(event.x, event.y)
                                    previewClick(point)

                                    // Returning false leaves the event unconsumed, so the view's
                                    // own touch handling still sees it.
                                    return false
                                }
                            })
                        }
                    }
                }
            )
            view
        },
        modifier = modifier
    )
}

@Composable
fun QrScannerView(
    state: QrScannerState,
    previewClick: (MeteringPoint) -> Unit,
    previewSurfaceReady: (PreviewView) -> Unit
) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        val capchaInstructions = createRef()

        CameraPreviewView(
            modifier = Modifier.fillMaxSize(),
            previewClick = previewClick,
            previewSurfaceReady = previewSurfaceReady
        )

        Text(
            text = state.hint,
            modifier = Modifier
                .background(
                    color = DesignTheme.colors.surface,
                    shape = DesignTheme.shapes.medium
                )
                .padding(16.dp)
                .constrainAs(capchaInstructions) {
                    // The card sits 60dp below the top and is inset 16dp on each side;
                    // fillToConstraints makes it take exactly the width between those margins.
                    top.linkTo(parent.top, margin = 60.dp)
                    start.linkTo(parent.start, margin = 16.dp)
                    end.linkTo(parent.end, margin = 16.dp)
                    width = Dimension.fillToConstraints
                },
            color = DesignTheme.colors.onSurface,
            style = DesignTheme.typography.body.regular
        )

    }
}
