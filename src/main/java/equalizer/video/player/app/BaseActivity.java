package equalizer.video.player.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import equalizer.video.player.utils.Systemutils;

/**
 * The activities' base: the "video_player" preferences, which hold the play history, and the
 * screen metrics that Systemutils hands out.
 */
public class BaseActivity extends AppCompatActivity {

	public SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("video_player", MODE_PRIVATE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Systemutils.SCREEN_WIDTH = dm.widthPixels;
		Systemutils.SCREEN_HEIGHT = dm.heightPixels;
		Systemutils.SCREEN_DENSITY = dm.density;
	}
}
