/*
 * Turns single-finger drags into changes of a persistent viewing direction. Move deltas are summed
 * until their length passes 10 pixels. From then on, horizontal pixels are added to yaw and
 * vertical pixels to pitch, unscaled. New touches are ignored while the provider is disabled.
 * onTouchEvent returns true for moves that rotated and for the lift that ends a drag.
 */
package com.bitmovin.player.vr.orientation;

import android.view.MotionEvent;

import com.bitmovin.player.config.vr.ViewingDirection;

public class TouchOrientationProvider implements OrientationProvider {
    private static class TouchPoint {
        private float x;
        private float y;

        public TouchPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void translate (float x, float y) {
            this.x += x;
            this.y += y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getLength() {
            return (float) Math.sqrt(x*x + y*y);
        }
    }

    private MutableViewingDirection viewingDirection;

    private TouchPoint previousTouch;
    private boolean touching;

    private TouchPoint accumulatedDelta;
    private boolean dragging;

    public TouchOrientationProvider() {
        viewingDirection = new MutableViewingDirection(0, 0, 0);
        accumulatedDelta = new TouchPoint(0, 0);
    }

    private void rotateBy(float x, float y) {
        viewingDirection.addAngles(y, 0, x);
    }

    private boolean handleMove(MotionEvent event) {
        if (previousTouch == null) {
            return false;
        }

        TouchPoint touch = new TouchPoint(event.getX(), event.getY());
        float dx = touch.getX() - previousTouch.getX();
        float dy = touch.getY() - previousTouch.getY();

        previousTouch = touch;

        // A move with no displacement is skipped, so it neither adds to the sum nor reports a
        // rotation.
        if (dx == dy && dx == 0) {
            return false;
        }

        accumulatedDelta.translate(dx, dy);

        // Before dragging starts, small jitter is held back. Once dragging, every nonzero move
        // rotates at once. Example: moves of (6,0) then (6,0) give length 6, so nothing happens;
        // then 12 > 10, so the view rotates by (12,0) and the sum is cleared.
        if (dragging || accumulatedDelta.getLength() > 10) {
            dragging = true;

            rotateBy(accumulatedDelta.getX(), accumulatedDelta.getY());

            accumulatedDelta.setPosition(0, 0);

            return true;
        }

        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // We only care about the first pointer
        if (event.getActionIndex() != 0) {
            return false;
        }

        // A gesture that began while enabled keeps being tracked after disable() until ACTION_UP
        // clears previousTouch. A new ACTION_DOWN while disabled is refused here.
        if (previousTouch == null && !touching) {
            return false;
        }

        final int action = event.getActionMasked();

        switch (action) {
            case (MotionEvent.ACTION_DOWN): {
                dragging = false;
                accumulatedDelta.setPosition(0, 0);
                previousTouch = new TouchPoint(event.getX(), event.getY());
                break;
            }

            case (MotionEvent.ACTION_MOVE): {
                return handleMove(event);
            }

            // Returns true only when the lifted gesture was a drag, so a plain tap reports false.
            case (MotionEvent.ACTION_UP): {
                previousTouch = null;
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            }
        }

        return false;
    }

    @Override
    public void disable() {
        touching = false;
    }

    @Override
    public void enable() {
        touching = true;
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    @Override
    public boolean isEnabled() {
        return touching;
    }
}
