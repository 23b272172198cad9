/*
 * Tests the saved-documents browser over PDFUtility. The start method writes two PDFs, one real
 * JPEG and one text file into the PDFs, Images and Texts folders with fixed modification days,
 * then opens the screen. The top level lists the three folders. Tapping a folder lists its files
 * after a ".." row, with images in a grid and other files in the list, and tapping a file starts a
 * chooser for it. The tests cover sorting and icon tints, date and size text, confirmation before
 * a long-click delete, and how back and up leave a folder or the screen.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetra.pdfutility.vo.MyDocVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class MyDocsActTest {
    private MyDocsAct act;
    private ListView list;
    private AdapterView<?> grid;

    /**
     * Writes size zero bytes to APP_FOLDER/folder/name, creating the folder if needed, and sets
     * the modified time to noon on the given day; GregorianCalendar months are zero-based, so 0 is
     * the first month.
     */
    static File put(String folder, String name, int size, int day) throws Exception {
        File file = new File(Host.APP_FOLDER, folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(new GregorianCalendar(2024, 0, day, 12, 0).getTimeInMillis());
        return file;
    }

    @Before
    public void start() throws Exception {
        Host.reset();
        put("PDFs", "alpha.pdf", 2048, 1);
        put("PDFs", "Beta.PDF", 100, 2);
        // put leaves an empty file; this stream then overwrites it with a 20x10 JPEG so the grid
        // has a decodable picture.
        try (FileOutputStream photo = new FileOutputStream(put("Images", "photo.jpg", 0, 1))) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        put("Texts", "notes.txt", 10, 3);
        act = Robolectric.buildActivity(MyDocsAct.class).setup().get();
        list = act.findViewById(R.id.lv_doc);
        grid = act.findViewById(R.id.gv_image);
    }

    /**
     * Space-separated MyDocVo names in the view's current order, for either the list or the grid.
     */
    private static String names(AdapterView<?> view) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            names.append(((MyDocVo) view.getItemAtPosition(i)).name).append(' ');
        }
        return names.toString().trim();
    }

    private void assertTints(int name, int date) {
        assertEquals(new PorterDuffColorFilter(act.getColor(name), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) act.findViewById(R.id.iv_sort_name)).getColorFilter());
        assertEquals(new PorterDuffColorFilter(act.getColor(date), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) act.findViewById(R.id.iv_sort_date)).getColorFilter());
    }

    /**
     * Taps the item, checks the chooser's view type, and returns the opened file's name.
     */
    private String open(AdapterView<?> view, int position, String type) {
        Host.tap(view, position);
        return Host.chosenFile(shadowOf(act).getNextStartedActivity(), type).getName();
    }

    /**
     * Calls the long-click listener directly instead of simulating a press, passing the position
     * as the id.
     */
    private void longClick(int position) {
        Host.idle();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        Host.idle();
    }

    @Test
    public void browsesSortsAndOpensSavedFiles() {
        // Folders appear in a fixed order, not in name order.
        assertEquals("PDFs Images Texts", names(list));
        act.findViewById(R.id.iv_sort_name).performClick();
        // At the folder level, sorting leaves both icons untinted.
        assertTints(R.color.unselected, R.color.unselected);

        Host.tap(list, 0);
        // Inside a folder, ".." comes first, and files are newest first by default: Beta.PDF (day
        // 2) before alpha.pdf (day 1).
        assertEquals("... Beta.PDF alpha.pdf", names(list));
        View row = list.getChildAt(2);
        // 2048 bytes is shown as 2 KB, and the date is shown without a time.
        assertEquals("2024-01-01 2 KB", ((TextView) row.findViewById(R.id.tv_date)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_size)).getText());
        // Date sort is active by default inside a folder.
        assertTints(R.color.unselected, R.color.selected);
        act.findViewById(R.id.iv_sort_name).performClick();
        // Name sort ignores case, so alpha.pdf comes before Beta.PDF.
        assertEquals("... alpha.pdf Beta.PDF", names(list));
        assertTints(R.color.selected, R.color.unselected);
        assertEquals("alpha.pdf", open(list, 1, "application/pdf"));

        // ".." returns to the folders; row 1 is Images, which swaps the list for the grid.
        Host.tap(list, 0);
        Host.tap(list, 1);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("... photo.jpg", names(grid));
        assertEquals("photo.jpg", open(grid, 1, "image/jpeg"));

        // The grid's ".." returns to the folders, and row 2 opens Texts.
        Host.tap(grid, 0);
        Host.tap(list, 2);
        assertEquals("notes.txt", open(list, 1, "text/plain"));
    }

    @Test
    public void longClickDeletesOnlyOnYes() {
        Host.tap(list, 0);
        longClick(1);
        // No keeps both the file and its row.
        Host.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("... Beta.PDF alpha.pdf", names(list));
        assertTrue(new File(Host.APP_FOLDER, "PDFs/Beta.PDF").exists());
        longClick(1);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("... alpha.pdf", names(list));
        assertFalse(new File(Host.APP_FOLDER, "PDFs/Beta.PDF").exists());
    }

    @Test
    public void backKeyReturnsToFoldersThenLeaves() {
        Host.tap(list, 1);
        act.onBackPressed();
        // Back from a folder brings the list back, hides the grid and clears both tints; only a
        // second back finishes the screen.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("PDFs Images Texts", names(list));
        assertTints(R.color.unselected, R.color.unselected);
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void upArrowLeavesFromAFolder() {
        Host.tap(list, 2);
        // Unlike back, the up arrow finishes the screen even from inside a folder.
        shadowOf(act).clickMenuItem(android.R.id.home);
        assertTrue(act.isFinishing());
    }
}
