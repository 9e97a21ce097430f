/*
 * A FrameLayout that slides all its children up and down together with translationY and snaps them
 * to three positions. Each position maps to an offset derived from the panel's height. Setters and
 * layout re-apply the current position at once, and moveTo goes to a new one with or without
 * animation. Touch handling drags the content between the collapsed and expanded offsets, then
 * releases it to a position chosen by distance and fling speed. Position callbacks fire when a
 * target is chosen and when it is reached; the percentage callback follows every offset change.
 */
package ru.mibetec.base.ui.bottom_panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * A panel that slides up from the bottom of its own area. Its content (the children) shows
 * {@link #getMinHeight()} pixels when {@link Position#COLLAPSED} (nothing when hideable),
 * {@link #getMiddleHeight()} when {@link Position#MIDDLE} and the panel's whole height
 * ({@link #getMaxHeight()}) when {@link Position#EXPANDED}. When draggable, the content follows
 * the finger and settles at the nearest position (or the next one in the direction of a fling).
 * Written in Java so that Kotlin callers may use both the accessors and the property syntax.
 */
public class BottomPanel extends FrameLayout {

    /**
     * Declared from lowest to highest; enabledPositions keeps this order, which
     * positionAfterRelease relies on.
     */
    public enum Position { COLLAPSED, MIDDLE, EXPANDED }

    private static final long ANIMATION_DURATION_MS = 250L;

    /**
     * Pixels shown when collapsed, clamped to the panel's height when used.
     */
    private int minHeight;
    private int middleHeight;
    /**
     * The position shown or being moved to; it is set as soon as a move starts.
     */
    private Position position = Position.COLLAPSED;
    private boolean draggable = true;
    private boolean middlePositionEnabled = true;
    private boolean hideable = false;

    private Function2<? super BottomPanel, ? super MotionEvent, Boolean> canChildScrollUpCallback;
    private Function1<? super Position, Unit> onPositionChangedCallback;
    private Function1<? super Position, Unit> onPositionChangeAnimationEndedCallback;
    private Function1<? super Float, Unit> onScrollPercentageChange;

    /** How far the content is moved down from its laid-out place, in pixels. */
    private float offset;
    /**
     * Non-null only while a move animation runs; drags and re-layouts leave the offset alone
     * meanwhile.
     */
    private ValueAnimator animator;

    /**
     * Scaled for the screen density by ViewConfiguration in the constructor.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * downY measures the distance for the slop test; lastY is where the previous move event was,
     * for step-by-step dragging.
     */
    private float downY;
    private float lastY;
    /**
     * Whether the last down landed on the content, below its current top.
     */
    private boolean touchOnContent;
    private boolean dragging;

    public BottomPanel(Context context) {
        this(context, null);
    }

    public BottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    // region Heights and position

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        settleWithoutAnimation();
    }

    public int getMiddleHeight() {
        return middleHeight;
    }

    public void setMiddleHeight(int middleHeight) {
        this.middleHeight = middleHeight;
        settleWithoutAnimation();
    }

    /** The panel's own height: what the content shows when expanded. */
    public int getMaxHeight() {
        // This is 0 until the panel is laid out, so every position then gives offset 0.
        return getHeight();
    }

    public Position getPosition() {
        return position;
    }

    public void setDraggable(boolean draggable) {
        // Checked only when a drag would start; a drag already under way goes on.
        this.draggable = draggable;
    }

    public void setMiddlePositionEnabled(boolean enabled) {
        middlePositionEnabled = enabled;
        // Leaves MIDDLE at once, without animation, when it stops being a valid stop.
        if (!isMiddleEnabled() && position == Position.MIDDLE) {
            moveTo(Position.COLLAPSED, false);
        }
    }

    /** A hideable panel shows nothing at all when collapsed, whatever its minimum height. */
    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        settleWithoutAnimation();
    }

    public void expand(boolean animate) {
        moveTo(Position.EXPANDED, animate);
    }

    public void collapse(boolean animate) {
        moveTo(Position.COLLAPSED, animate);
    }

    // endregion

    // region Callbacks

    /** Asked before a downward drag is taken from the content: true leaves it to the content. */
    public void setCanChildScrollUpCallback(Function2<? super BottomPanel, ? super MotionEvent, Boolean> callback) {
        canChildScrollUpCallback = callback;
    }

    /** Called as soon as the panel heads for a new position. */
    public void setOnPositionChangedCallback(Function1<? super Position, Unit> callback) {
        onPositionChangedCallback = callback;
    }

    /** Called when the panel has settled at its position (after the animation, if any). */
    public void setOnPositionChangeAnimationEndedCallback(Function1<? super Position, Unit> callback) {
        onPositionChangeAnimationEndedCallback = callback;
    }

    /** Called with 0 (collapsed) to 1 (expanded) while the content moves. */
    public void setOnScrollPercentageChange(Function1<? super Float, Unit> callback) {
        onScrollPercentageChange = callback;
    }

    // endregion

    // region Movement

    private int visibleHeight(Position target) {
        // Heights are clamped to 0..max. For example, height 1000, minHeight 200 and middleHeight
        // 500 give 200, 500 and 1000 visible pixels.
        int max = getMaxHeight();
        switch (target) {
            case EXPANDED:
                return max;
            case MIDDLE:
                return Math.max(0, Math.min(middleHeight, max));
            default:
                return hideable ? 0 : Math.max(0, Math.min(minHeight, max));
        }
    }

    private float offsetOf(Position target) {
        // The offset is the hidden part. With the example above, COLLAPSED is 800, MIDDLE 500 and
        // EXPANDED 0; hideable makes COLLAPSED 1000.
        return getMaxHeight() - visibleHeight(target);
    }

    private boolean isMiddleEnabled() {
        // MIDDLE counts only strictly between the collapsed and expanded heights, so middleHeight
        // 200 with minHeight 200 leaves two stops.
        return middlePositionEnabled
                && middleHeight > visibleHeight(Position.COLLAPSED)
                && middleHeight < getMaxHeight();
    }

    private List<Position> enabledPositions() {
        List<Position> positions = new ArrayList<>();
        positions.add(Position.COLLAPSED);
        if (isMiddleEnabled()) positions.add(Position.MIDDLE);
        positions.add(Position.EXPANDED);
        return positions;
    }

    private void moveTo(Position target, boolean animate) {
        // A MIDDLE request falls back to COLLAPSED when the middle stop is off.
        if (target == Position.MIDDLE && !isMiddleEnabled()) target = Position.COLLAPSED;
        // A running move is cancelled first, and its cancelled flag stops it from reporting a
        // settle.
        cancelAnimation();
        Position previous = position;
        position = target;
        // Fires only when the target differs; settling is reported either way.
        if (previous != target && onPositionChangedCallback != null) {
            onPositionChangedCallback.invoke(target);
        }
        // A final copy for the listener below, since target was reassigned.
        final Position settled = target;
        float to = offsetOf(target);
        // Jumps instead of animating when asked to, before layout (height 0), or when already
        // there; the settle callback still fires.
        if (!animate || getMaxHeight() == 0 || offset == to) {
            applyOffset(to);
            notifySettled(settled);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(ANIMATION_DURATION_MS);
        // Each frame moves the children and reports the percentage through applyOffset.
        animator.addUpdateListener(animation -> applyOffset((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd, so a
                // cancelled move reaches this line but reports nothing.
                animator = null;
                if (!cancelled) notifySettled(settled);
            }
        });
        animator.start();
    }

    private void notifySettled(Position settled) {
        if (onPositionChangeAnimationEndedCallback != null) {
            onPositionChangeAnimationEndedCallback.invoke(settled);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            // The field is cleared before cancel, so the end callbacks run with no animation
            // recorded.
            animator = null;
            running.cancel();
        }
    }

    /** Heights changed: the content jumps to where the current position now is. */
    private void settleWithoutAnimation() {
        // A drag or animation owns the offset; new heights apply at the next layout or move.
        if (dragging || animator != null) return;
        if (position == Position.MIDDLE && !isMiddleEnabled()) {
            moveTo(Position.COLLAPSED, false);
        } else {
            applyOffset(offsetOf(position));
        }
    }

    private void applyOffset(float newOffset) {
        offset = newOffset;
        // Every child gets the same translation, so all content moves as one.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(newOffset);
        }
        if (onScrollPercentageChange != null) {
            float range = offsetOf(Position.COLLAPSED);
            // The range is the collapsed offset. For example, range 800 and offset 500 give 0.375;
            // a range of 0 or less reports 1.
            float percentage = range <= 0f ? 1f : (range - newOffset) / range;
            onScrollPercentageChange.invoke(Math.max(0f, Math.min(1f, percentage)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The height may have changed, so the current position's offset is recomputed unless a
        // drag or animation is moving the content.
        if (!dragging && animator == null) {
            applyOffset(offsetOf(position));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A child added later starts at the current offset, in line with the others.
        child.setTranslationY(offset);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled rather than finished, so no settle callback fires for a detached panel.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    // endregion

    // region Touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded but never intercepted, so children still get taps.
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!dragging && shouldStartDrag(event)) {
                    beginDrag(event);
                    // Taking over sends the rest of the gesture to onTouchEvent, and the children
                    // get a cancel.
                    return true;
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down, so the state is reset here too.
                startTouch(event);
                // Touches above the content go on to whatever lies under the panel.
                return touchOnContent && draggable;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!dragging && shouldStartDrag(event)) beginDrag(event);
                if (dragging) {
                    float maxOffset = offsetOf(Position.COLLAPSED);
                    // The step follows the finger and stays within 0..collapsed offset. For
                    // example, offset 500 with the finger 30 px lower gives 530.
                    float next = Math.max(0f, Math.min(maxOffset, offset + event.getY() - lastY));
                    lastY = event.getY();
                    applyOffset(next);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(event);
                if (dragging) release();
                // The tracker is returned to its pool at the end of each gesture.
                recycleVelocityTracker();
                return true;
            default:
                return dragging;
        }
    }

    private void startTouch(MotionEvent event) {
        downY = event.getY();
        lastY = downY;
        dragging = false;
        // Children are translated by offset, so the content's top is at y = offset in the panel.
        touchOnContent = event.getY() >= offset;
        recycleVelocityTracker();
        trackVelocity(event);
    }

    private boolean shouldStartDrag(MotionEvent event) {
        if (!draggable || !touchOnContent) return false;
        float dy = event.getY() - downY;
        // Movement within the touch slop is not yet a drag.
        if (Math.abs(dy) <= touchSlop) return false;
        if (dy < 0) {
            // An upward drag starts only while the panel is not fully expanded.
            return offset > 0f;
        }
        // A downward drag starts only when the content can't scroll itself and the panel is not
        // collapsed; a null result counts as false.
        boolean childScrolls = canChildScrollUpCallback != null
                && Boolean.TRUE.equals(canChildScrollUpCallback.invoke(this, event));
        return !childScrolls && offset < offsetOf(Position.COLLAPSED);
    }

    private void beginDrag(MotionEvent event) {
        cancelAnimation();
        dragging = true;
        // The drag counts from here, not from the down, so the content does not jump by the slop.
        lastY = event.getY();
        // Keeps ancestors from taking the gesture while the panel drags.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    /** Settles after a drag: a fling goes on to the next position, a slow release to the nearest. */
    private void release() {
        dragging = false;
        float velocity = 0f;
        if (velocityTracker != null) {
            // 1000 gives pixels per second; positive is downward.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getYVelocity();
        }
        moveTo(positionAfterRelease(offset, velocity), true);
    }

    /**
     * The position a release at [releaseOffset] moving at [velocity] (pixels per second, positive
     * downward) settles at.
     */
    Position positionAfterRelease(float releaseOffset, float velocity) {
        List<Position> positions = enabledPositions();
        // Nearest by offset; on a tie the earlier, lower position wins because the comparison is
        // strict.
        Position nearest = positions.get(0);
        for (Position candidate : positions) {
            if (Math.abs(offsetOf(candidate) - releaseOffset) < Math.abs(offsetOf(nearest) - releaseOffset)) {
                nearest = candidate;
            }
        }
        // Below the fling speed the release is slow. With offsets 800, 500 and 0, a slow release
        // at 300 is nearest to MIDDLE.
        if (Math.abs(velocity) < minFlingVelocity) return nearest;
        // Positions run from COLLAPSED (largest offset) to EXPANDED (offset 0).
        Position result = velocity < 0 ? positions.get(positions.size() - 1) : positions.get(0);
        // A fling picks the nearest stop past the release in its direction. For example, a release
        // at 600 flung up picks MIDDLE (500), and flung down picks COLLAPSED (800); with no stop
        // past it, the end stop stays.
        for (Position candidate : positions) {
            float candidateOffset = offsetOf(candidate);
            if (velocity < 0 && candidateOffset < releaseOffset
                    && candidateOffset > offsetOf(result)) {
                result = candidate;
            } else if (velocity > 0 && candidateOffset > releaseOffset
                    && candidateOffset < offsetOf(result)) {
                result = candidate;
            }
        }
        return result;
    }

    private void trackVelocity(MotionEvent event) {
        // Obtained lazily from the pool on the first event of a gesture.
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // endregion
}
