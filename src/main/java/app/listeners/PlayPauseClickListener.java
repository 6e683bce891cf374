/*
 * Handles taps on the play and pause buttons. Whichever state it was built with, it sends the same
 * PlayCtrolPlay broadcast, then swaps which of the two buttons is visible.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.example.ffmpeg_test.MainLandActivity;

public final class PlayPauseClickListener implements View.OnClickListener {
	public final int state;
	public final MainLandActivity activity;
	public final ImageButton playButton;
	public final ImageButton pauseButton;
	public PlayPauseClickListener(MainLandActivity activity, ImageButton playButton, ImageButton pauseButton, int state){
		this.state = state;
		this.activity = activity;
		this.playButton = playButton;
		this.pauseButton = pauseButton;
	}

	@Override
	public void onClick(View view) {
		// State 0 hides play and shows pause; any other value does the reverse. The broadcast is
		// identical in both branches, so only the button swap depends on state.
		switch (state){
			case 0:
				activity.sendBroadcast(new Intent("PlayCtrolPlay"));
				playButton.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				break;
			default:
				activity.sendBroadcast(new Intent("PlayCtrolPlay"));
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
				break;
		}

	}
}
