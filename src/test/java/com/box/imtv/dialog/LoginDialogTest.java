/*
 * Checks the loading dialog's life cycle: once shown its spinner image runs an infinitely
 * repeating animation, a back press leaves it showing, and dismissing it hides the dialog and
 * clears the animation.
 */
package com.box.imtv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest{

    @Test
    public void spinsWhileShownIgnoresBackAndStopsOnDismiss(){
        LoginDialog dialog = new LoginDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals(Animation.INFINITE, dialog.logging_loading_image.getAnimation().getRepeatCount());

        // Called directly, as the back key would, and the dialog must stay open.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertNull(dialog.logging_loading_image.getAnimation());
    }
}
