package starts;

import com.nornetia.platform.TestSupport;
import org.cocos2dx.games.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start: the game screen with the platform stand-in up. Prints the screen; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() throws Exception {
		TestSupport.startPlatform();
		try {
			game activity = Robolectric.buildActivity(game.class).setup().get();
			ScreenPrinter.settle();
			ScreenPrinter.print(activity);
		} finally {
			TestSupport.stopPlatform();
		}
	}
}
