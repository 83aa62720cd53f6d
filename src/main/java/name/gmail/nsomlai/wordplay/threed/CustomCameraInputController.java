package name.gmail.nsomlai.wordplay.threed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * @file CustomCameraInputController.java
 *
 * Custom camera controller with its own rotation, panning and pinch handling
 *
 */
public class CustomCameraInputController extends CameraInputController {

    /**
     * Static, so every instance shares it. A one-finger drag that rotates the camera sets it, and
     * lifting pointer 0 clears it.
     */
    public static boolean gestureInProgress = false;
    private final Vector3 tmpV1 = new Vector3();
    private final Vector3 tmpV2 = new Vector3();
    protected Vector3 initialPos;
    protected Vector3 initialLookAt;
    protected Vector3 initialUp;

    public CustomCameraInputController(Camera camera, Vector3 pos, Vector3 lookAt) {
        super(new CustomCameraGestureListener(), camera);
        // Taps may wander up to a tenth of the screen width, e.g. 108 px on a 1080 px wide screen.
        setTapSquareSize(Gdx.graphics.getWidth() / 10);
        // save initial settings
        initialPos = pos;
        initialLookAt = lookAt;
        // Copied, unlike pos and lookAt, because rotations change camera.up in place and the reset
        // needs the starting value.
        initialUp = camera.up.cpy();
    }

    /**
     * Move the camera sideways and up/down, relative to its current orientation.
     *
     * @param deltaX the horizontal distance to pan
     * @param deltaY the vertical distance to pan
     */
    protected void pan(float deltaX, float deltaY) {
        // The side vector is direction × up, normalised, so the step length depends only on deltaX
        // and translateUnits.
        camera.translate(tmpV1.set(camera.direction).crs(camera.up).nor().scl(translateUnits
                * deltaX));
        camera.translate(tmpV2.set(camera.up).scl(-deltaY * translateUnits));
        if (translateTarget) {
            // tmpV1 and tmpV2 still hold the two offsets just applied. Moving the target by the
            // same amount keeps the rotation centre in step with the camera, so neither vector may
            // be reused before this line.
            target.add(tmpV1).add(tmpV2);
        }
        if (autoUpdate) {
            camera.update();
        }
    }

    /**
     * Reset the camera view
     */
    public void resetPos() {
        camera.position.set(initialPos);
        // up must be restored before lookAt, which derives the new orientation from the current up
        // vector.
        camera.up.set(initialUp);
        camera.lookAt(initialLookAt);
        camera.update();
    }

    /**
     * Rotate the camera around the target while a single-finger drag is in progress. The vertical
     * axis rotates around a horizontal axis, the horizontal axis around the world Y axis.
     *
     * @return whether the input was processed
     */
    @Override
    protected boolean process(float deltaX, float deltaY, int button) {
        if (isPanning()) {
            gestureInProgress = true;
            // Zeroing y keeps the tilt axis horizontal, so vertical drags tilt the view without
            // rolling it.
            tmpV1.set(camera.direction).crs(camera.up).y = 0f;
            camera.rotateAround(target, tmpV1.nor(), rotateAngle * deltaY);
            camera.rotateAround(target, Vector3.Y, rotateAngle * deltaX);
            if (autoUpdate) {
                camera.update();
            }
        }
        // Reports the drag as handled even when no rotation took place.
        return true;
    }

    /**
     * Adjust to four times zoom
     */
    @Override
    public boolean zoom(float amount) {
        // For example, an amount of 0.1 reaches the base controller as 0.4.
        return super.zoom(4f * amount);
    }

    /**
     * Reset gestureInProgress flag when the first pointer is released
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer's release ends the gesture. Lifting a second finger during a
        // pinch leaves the flag set.
        if (pointer == 0) {
            gestureInProgress = false;
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Gesture listener that uses two-finger pinching for both zooming and panning
     */
    protected static class CustomCameraGestureListener extends CameraInputController.CameraGestureListener {

        private float previousZoom;
        private float previousPanX;
        private float previousPanY;

        /**
         * reset state at start
         */
        @Override
        public boolean touchDown(float x, float y, int pointer, int button) {
            // Zeroed so that the first pinch event of a new touch measures its change from the
            // pinch start.
            previousZoom = 0;
            previousPanY = 0;
            previousPanX = 0;
            return false;
        }

        /**
         * reset view on triple tap
         */
        @Override
        public boolean tap(float x, float y, int count, int button) {
            // A count above 2 means a triple or longer tap. Single and double taps do nothing
            // here.
            if (count > 2) {
                ((CustomCameraInputController) controller).resetPos();
            }
            return false;
        }

        /**
         * handle double finger panning + zooming
         */
        @Override
        public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
            // handle zoom
            float newZoom = pointer1.dst(pointer2) - initialPointer1.dst(initialPointer2);
            // Pinch distances are cumulative from the start of the pinch, so only the change since
            // the last event is applied.
            float zoomAmount = newZoom - previousZoom;
            previousZoom = newZoom;
            float w = Gdx.graphics.getWidth();
            float h = Gdx.graphics.getHeight();
            // Scaled by the smaller screen side. Spreading the fingers 108 px further on a
            // 1080x1920 screen gives 0.1, which zoom() turns into 0.4.
            controller.zoom(zoomAmount / (w > h ? h : w));
            // handle panning
            float newPanX = initialPointer1.x - pointer1.x + (initialPointer2.x - pointer2.x);
            float newPanY = initialPointer1.y - pointer1.y + (initialPointer2.y - pointer2.y);
            ((CustomCameraInputController) controller).pan((newPanX - previousPanX) / w,
                    (newPanY - previousPanY) / h);
            // Stored after the pan so the next event again applies only its own increment.
            previousPanX = newPanX;
            previousPanY = newPanY;
            return true;
        }

        @Override
        public boolean zoom(float initialDistance, float distance) {
            return false;
        }

        @Override
        public boolean longPress(float x, float y) {
            return false;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            return false;
        }

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {
            return false;
        }
    }
}
