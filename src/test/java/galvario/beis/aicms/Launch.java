package galvario.beis.aicms;

import android.app.Activity;
import android.content.Intent;

import galvario.beis.aicms.activity.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the launcher activity in Robolectric and prints which screen shows:
 * mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Activity launcher = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        System.out.println("Shows: " + (next == null ? launcher.getClass().getSimpleName() : next.getComponent().getShortClassName()));
    }
}
