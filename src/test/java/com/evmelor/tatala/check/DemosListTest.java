/*
 * Checks the launcher list: it has four rows with these names, and a click on each row starts the
 * matching demo activity.
 */
package com.evmelor.tatala.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemosListTest {

    @Test
    public void listsTheFourDemosAndEachRowStartsItsDemo() {
        DemosList demos = Robolectric.buildActivity(DemosList.class).setup().get();
        ListView list = demos.getListView();
        String[] names = { "Entity", "Performance Profile", "Frame Animation", "Button & Draggable" };
        Class<?>[] screens = { DemoEntity.class, DemoProfiling.class, DemoAnimation.class, DemoButton.class };

        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.getAdapter().getItem(i));
            // After each click the next started activity is read from the shadow, so each row is
            // checked against its own intent.
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(),
                    shadowOf(demos).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
