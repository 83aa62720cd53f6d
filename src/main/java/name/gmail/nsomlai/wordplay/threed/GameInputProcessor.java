/*
 * Turns single-finger touches into tile picks on the GameEngine, leaving multi-finger input and
 * camera gestures alone. A per-pointer bitmask tracks which fingers are down. touchDown starts a
 * pick with pickTile(..., false), touchDragged updates it while the first pick succeeded, and
 * touchUp commits it with pickTile(..., true) unless readyButton returns true. A second finger or
 * a camera gesture cancels the pick.
 */
package name.gmail.nsomlai.wordplay.threed;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.MathUtils;

public class GameInputProcessor implements InputProcessor {
	
    protected GameEngine gameEngine;
    private boolean multiTouch;
    //track which fingers are currently touching the screen
    private int touched;
    /**
     * Set only when the pick on touch-down succeeded; drag updates and the commit on release both
     * depend on it.
     */
    protected boolean itemTouched = false;
    
    public GameInputProcessor(GameEngine ge) {
    	gameEngine = ge;
    }
    
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		boolean handled = false;
		touched |= (1 << pointer);
		// Bit n stands for pointer n, so a lone finger leaves exactly one bit set, which is a
		// power of two; fingers 0 and 1 together give 3, which counts as multi-touch.
		multiTouch = !MathUtils.isPowerOfTwo(touched);
        if (!multiTouch && !CustomCameraInputController.gestureInProgress) {
        	itemTouched = gameEngine.pickTile(screenX, screenY, false); 
        	handled = itemTouched;
        } else {
        	itemTouched = false;
        	gameEngine.cancelPickTile();
        }
		return handled;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean handled = false;
		// This is computed before this pointer's bit is cleared, so lifting one of two fingers
		// still counts as multi-touch and commits nothing.
		multiTouch = !MathUtils.isPowerOfTwo(touched);
		touched &= ~(1 << pointer);
        if (!multiTouch && !CustomCameraInputController.gestureInProgress && !gameEngine.readyButton(screenX, screenY)) {
        	if (itemTouched) {
        		itemTouched = false;
        		handled = gameEngine.pickTile(screenX, screenY, true); 
        	} else {
        		handled = false;
        	}
        } 
		return handled;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		boolean handled = false;
        if (!multiTouch && !CustomCameraInputController.gestureInProgress) {
        	if (itemTouched) {
        		gameEngine.pickTile(screenX, screenY, false);
        	}
        	handled = itemTouched;
        } 
		return handled;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
