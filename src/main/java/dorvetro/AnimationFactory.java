/*
 * Builds a one-step entrance animation for a view, picked by an integer mode. Each call returns a
 * fresh AnimationSet holding a single animation of two seconds, so callers start it on the view
 * themselves.
 */
package dorvetro;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	/**
	 * 创建widget的移动动画率
	 * @param view
	 * @param mode 0：从左进来, 1: 旋转, 2:缩放
	 * @return
	 */
	public static AnimationSet createAnimation(View view, int mode) {
        // Passing true makes the set's interpolator shared by every child animation added to it.
        AnimationSet animation = new AnimationSet(true);
        Animation translateAnimation;
        switch(mode){
        case 0: 
        	// Mode 0 moves the view from one full width of itself to the left (-1.0 relative to
        	// self) back to its laid-out place, with no vertical movement.
        	translateAnimation = new TranslateAnimation(
        		        Animation.RELATIVE_TO_SELF, -1.0f, 
        		        Animation.RELATIVE_TO_SELF, 0.0f,
        		        Animation.RELATIVE_TO_SELF, 0.0f, 
        		        Animation.RELATIVE_TO_SELF, 0.0f); 
        	break;
        case 1:
        	// The pivot comes from the view's current size, so the view must already be laid out;
        	// before layout getWidth and getHeight are 0 and the pivot falls on the top-left
        	// corner.
        	translateAnimation = new RotateAnimation(0.0f, 360.0f, 
        			view.getWidth()/2, view.getHeight()/2, 1000.0f, false);
	        
        	break;
        // Mode 2 grows the view from zero to full size on both axes around its own center (0.5,
        // 0.5 relative to self).
        case 2: translateAnimation = new ScaleAnimation(0.0f, 1.f, 0.0f, 
        		1.f,  
        	        Animation.RELATIVE_TO_SELF, 0.5f, 
        	        Animation.RELATIVE_TO_SELF, 0.5f);
        	break;
        default:
        	 // Any mode other than 0, 1 or 2, including negative values, falls back to a fade-in
        	 // from fully transparent to opaque.
        	 translateAnimation = new AlphaAnimation(0.0f, 1.0f); 
        }
        // The duration is set on the child rather than on the set, and with fill-after off the
        // view goes back to its untransformed state once the animation ends.
        translateAnimation.setDuration(2000); 
        translateAnimation.setFillAfter(false); 
        animation.addAnimation(translateAnimation); 
        return animation;     
	}
}
