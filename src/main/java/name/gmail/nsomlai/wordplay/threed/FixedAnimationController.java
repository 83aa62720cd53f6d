package name.gmail.nsomlai.wordplay.threed;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;

/**
 * @file FixedAnimationController.java
 * 
 * An animation controller tweaked to handle rapid animations which do not begin exactly at the end
 * of previous animations.
 */
public class FixedAnimationController extends AnimationController {

    public FixedAnimationController(ModelInstance target) {
        super(target);
    }

    /**
     * Changes the current animation to anim. If anim is null, then the current animation is ended.
     * If anim plays the same animation as the current one, it continues from the current time;
     * otherwise the current animation is removed. The previous description is freed in both cases.
     * 
     * @return the new animation or null
     */
    @Override
    protected AnimationDesc setAnimation(final AnimationDesc anim) {
        // With no current animation, anim is simply adopted and nothing is freed or removed.
        if (current == null) {
            current = anim;
        } else {
            if (anim != null && current.animation == anim.animation) {
                // The same animation keeps its elapsed time, so a quick repeat continues instead
                // of restarting.
                anim.time = current.time;
            } else {
                removeAnimation(current.animation);
            }
            // Freed only after its time has been copied to anim.
            animationPool.free(current);
            current = anim;
        }
        return anim;
    }
}
