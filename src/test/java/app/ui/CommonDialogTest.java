/*
 * Checks that CommonDialog's builder gives a dialog that can be shown, once with its defaults and
 * once with a given gravity and layout. Each check reads the dialog's views or window after show.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ggsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    @Test
    public void buildsAndShowsTheBuiltInAndAGivenLayout() {
        // Robolectric's setup takes the activity through create, start and resume, so a dialog can
        // attach to its window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CommonDialog builtIn = new CommonDialog.Builder(activity).build();
        builtIn.show();
        assertTrue(builtIn.isShowing());
        // With no gravity given to the builder, the gravity field holds bottom.
        assertEquals(Gravity.BOTTOM, builtIn.gravity);
        // The built-in layout shows no buttons, so the divider is hidden too.
        assertEquals(View.GONE, builtIn.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.GONE, builtIn.findViewById(R.id.split_line_1).getVisibility());
        assertTrue(builtIn.findViewById(R.id.txt_title) instanceof TextView);

        CommonDialog custom = new CommonDialog.Builder(activity)
                .setGravity(Gravity.CENTER)
                .setLayout(R.layout.mi_gg_common_dialog)
                .build();
        custom.show();
        // ShadowDialog records the dialog shown last, so this proves show went through the normal
        // dialog path.
        assertEquals(custom, ShadowDialog.getLatestDialog());
        // The chosen gravity is checked on the window attributes, so it must be applied to the
        // window and not only stored.
        assertEquals(Gravity.CENTER, custom.getWindow().getAttributes().gravity);
        assertTrue(custom.findViewById(R.id.txt_content).isShown());
    }
}
