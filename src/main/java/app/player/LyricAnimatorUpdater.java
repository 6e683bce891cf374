/*
 * On each frame, copies the animator's Float value into LyricView.animatedOffset, then has the
 * view recompute its offset and redraw; the animator must produce Float values, as
 * ValueAnimator.ofFloat does.
 */
package app.player;

import android.animation.ValueAnimator;

import com.example.ffmpeg_test.Util.LyricView;

public final class LyricAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
	public final LyricView lyricView;

	public LyricAnimatorUpdater(LyricView lyricView) {
		this.lyricView = lyricView;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		lyricView.animatedOffset = ((Float)animator.getAnimatedValue()).floatValue();
		lyricView.updateOffset();
		lyricView.refresh();
	}
}
