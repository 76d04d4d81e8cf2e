package starts;

import org.cocos2dx.games.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start: the game screen with the platform stand-in up. Prints the screen; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() throws Exception {
		ScreenPrinter.run(game.class);
	}
}
