/*
 * Checks the home screen. Its menu grid shows five entries, each with the expected label and icon.
 * Tapping an entry starts the matching tool screen, whose action-bar title is that label and which
 * contains the expected list view. The tests also check that the rectangle ad is not built on an
 * Activity context, and that the back key opens an exit dialog whose No button closes the dialog
 * without finishing the screen.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    private MainAct main;

    @Before
    public void start() {
        StartApp.grantStorage();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
    }

    @Test
    public void eachEntryOpensItsTool() {
        // Each row holds a label string, an icon drawable and a view id the opened screen must
        // contain; rows match screens by index.
        int[][] entries = {
                {R.string.menu_merge, R.drawable.menu_merge2, R.id.lv_pdf},
                {R.string.menu_split, R.drawable.menu_split2, R.id.lv_pdf},
                {R.string.menu_image, R.drawable.menu_image, R.id.lv_pdf},
                {R.string.menu_text, R.drawable.menu_text, R.id.lv_pdf},
                {R.string.menu_my_doc, R.drawable.menu_my_doc, R.id.lv_doc}};
        Class<?>[] screens = {MergePDFsAct.class, SplitPDFFileAct.class,
                ExtractImageForPDFFileAct.class, ExtractTextForPDFFileAct.class, MyDocsAct.class};
        GridView grid = main.findViewById(R.id.gv_menu);
        // getChildCount counts the cells that are laid out, so this also checks that all five are
        // on screen at once.
        assertEquals(5, grid.getChildCount());
        for (int i = 0; i < 5; i++) {
            View cell = grid.getChildAt(i);
            String label = main.getString(entries[i][0]);
            assertEquals(label, ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
            ImageView icon = cell.findViewById(R.id.iv_icon);
            // getCreatedFromResId reports the resource the drawable was loaded from, so the icon
            // is compared by resource id rather than by pixels.
            assertEquals(entries[i][1], shadowOf(icon.getDrawable()).getCreatedFromResId());

            // The position i is also passed as the item id.
            grid.performItemClick(cell, i, i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each started intent is replayed into a real activity, so the title and view checks
            // run on the screen the tap actually launched.
            AppCompatActivity screen = (AppCompatActivity) Robolectric
                    .buildActivity(screens[i].asSubclass(AppCompatActivity.class), intent).setup().get();
            assertEquals(label, screen.getSupportActionBar().getTitle());
            assertNotNull(screen.findViewById(entries[i][2]));
        }
    }

    @Test
    public void rectangleAdHoldsNoActivity() {
        // Only the context type is checked; any context that is not an Activity passes.
        assertFalse(ADHelper.getRectangleAd(main).getContext() instanceof Activity);
    }

    @Test
    public void backAsksBeforeLeaving() {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_exit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Button labels are compared as literal English text, not as string resources.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
