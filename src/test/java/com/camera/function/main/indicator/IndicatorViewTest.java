/*
 * Checks on a 360 by 740 dp screen that tapping a label of the mode indicator makes its index the
 * shared mode and selects the label at once. It also checks that the listener hears the selection
 * while the switch is still running, and hears the settle only after the settle delay has run on
 * the main looper.
 */
package com.camera.function.main.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.base.common.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class IndicatorViewTest {
    /** Tapping a mode label makes it the mode, selected at once and settled after the scroll. */
    @Test
    public void tapSelectsThenSettles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built with no attributes and filled with six labels in code, so
        // onFinishInflate is called by hand afterwards, before the view is attached to the
        // activity.
        IndicatorView view = new IndicatorView(activity, null);
        for (int i = 0; i < 6; i++) {
            TextView label = new TextView(activity);
            label.setText("MODE " + i);
            view.addView(label);
        }
        view.onFinishInflate();
        activity.setContentView(view);
        final List<String> calls = new ArrayList<>();
        view.setOnIndicatorChangeListener(new IndicatorView.OnIndicatorChangeListener() {
            @Override
            public void onIndicatorSettled(int index) {
                calls.add("settled " + index);
            }

            @Override
            public void onIndicatorSelected(int index) {
                // Records IndicatorState.isSwitching at the moment of selection; the expected
                // "selected 5 true" means the switch flag is already up when the listener is told.
                calls.add("selected " + index + " " + IndicatorState.isSwitching);
            }
        });
        Finger.tap(view.getChildAt(5));
        assertEquals(5, IndicatorState.getMode());
        assertTrue(view.getChildAt(5).isSelected());
        // Running exactly SETTLE_DELAY milliseconds of main-looper time lets the settle callback
        // fire; before this the list holds only the selected entry.
        ShadowLooper.idleMainLooper(IndicatorView.SETTLE_DELAY, TimeUnit.MILLISECONDS);
        // Index 5 is the last of six labels, and the final assertion expects exactly two entries,
        // so moving to the next label from there must add no call.
        view.selectNext(true);
        assertEquals("[selected 5 true, settled 5]", calls.toString());
    }
}
