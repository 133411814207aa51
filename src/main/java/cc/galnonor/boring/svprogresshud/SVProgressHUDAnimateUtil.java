/*
 * Maps a Gravity value and an in/out flag to an animation resource id, returning -1 for gravities
 * it does not know.
 */
package cc.galnonor.boring.svprogresshud;

import android.view.Gravity;

import cc.galnonor.boring.R;

public class SVProgressHUDAnimateUtil {
	private static final int INVALID = -1;
 
	/**
	 * CENTER picks fade animations, BOTTOM and TOP pick slides; e.g. (Gravity.BOTTOM, false) gives
	 * R.anim.svslide_out_bottom. Combined gravity flags match no case and return INVALID.
	 */
	static int getAnimationResource(int howToShow, boolean animateInAnimation) {
		int animId = INVALID;
		switch (howToShow) {
		case Gravity.CENTER:
			return animateInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
		case Gravity.BOTTOM:
			return animateInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;	
		case Gravity.TOP:
			return animateInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
		default:
			break;
		}
		return animId;
	}
 
}
