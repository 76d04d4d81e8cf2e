package starts;

import com.velrizo.sdk.GHomeSDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start: the demo screen with the platform stand-in up. Prints the screen; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
	@Test
	public void run() throws Exception {
		ScreenPrinter.run(GHomeSDKActivity.class);
	}
}
