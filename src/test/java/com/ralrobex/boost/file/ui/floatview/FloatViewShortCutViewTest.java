package com.ralrobex.boost.file.ui.floatview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatViewShortCutViewTest {

    private FloatViewShortCutView attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatViewShortCutView view = new FloatViewShortCutView(activity, null);
        activity.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
        return view;
    }

    @Test
    public void rotationSwitchTogglesTheSystemSettingAndShowsTheNewState() {
        Settings.System.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        FloatViewShortCutView view = attach();
        SwitcherItemView rotation = (SwitcherItemView) view.findViewById(8);

        view.onItemClick(rotation, 0);

        assertEquals(1, Settings.System.getInt(view.getContext().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals("Auto-rotate ON", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brightnessSwitchStepsTheLevelAndAppliesItToTheWindow() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 40);
        FloatViewShortCutView view = attach();

        view.onItemClick(view.findViewById(6), 0);

        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeBrightness.class.getName(), started.getComponent().getClassName());
        assertEquals(50, started.getIntExtra("light", 0));
        ChangeBrightness screen = Robolectric.buildActivity(ChangeBrightness.class, started).setup().get();
        assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void aReorderedGridIsKeptForTheNextWindow() {
        new SwitcherController(org.robolectric.RuntimeEnvironment.getApplication())
                .saveItemOrder(new java.util.ArrayList<>(java.util.Arrays.asList(8, 7, 6, 9, 5, 4, 1, 0)));
        FloatViewShortCutView view = attach();
        android.view.ViewGroup grid = (android.view.ViewGroup) view.findViewById(
                com.ralrobex.boost.file.R.id.float_view_draggable_grid_view);

        assertEquals(8, grid.getChildAt(0).getId());
        assertEquals(7, grid.getChildAt(1).getId());
    }
}
