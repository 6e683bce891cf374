/*
 * Brackets a LyricView scroll animation: at start it zeroes offsetY and sets isAnimating, and at
 * end it clears the flag.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.example.ffmpeg_test.Util.LyricView;

public final class LyricAnimatorListener extends AnimatorListenerAdapter {
	public final LyricView lyricView;

	public LyricAnimatorListener(LyricView lyricView) {
		this.lyricView = lyricView;
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		super.onAnimationStart(animator);
		
		lyricView.offsetY = 0.0F;
		lyricView.isAnimating = true;
	}

	@Override
	public final void onAnimationCancel(Animator animator) {
		// The flag is left alone here because Android calls onAnimationEnd after
		// onAnimationCancel, and that clears it.
		super.onAnimationCancel(animator);

	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		
		lyricView.isAnimating = false;
	}
}
