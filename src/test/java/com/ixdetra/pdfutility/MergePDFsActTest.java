/*
 * Tests the merge screen over three PDFs with 1, 2 and 3 pages and distinct page sizes, registered
 * in the order one, Two, three. Tapping a row picks it, and each picked row shows its pick number.
 * The merge action asks for a name, writes into PDFUtility/PDFs on a worker thread, and then
 * starts a chooser for the result. The helpers names, label and merge read the list and drive that
 * dialog-and-wait sequence. The tests cover pick order, renumbering, sort icons, name collisions
 * and failure toasts.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdetra.pdfutility.vo.PDFVo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MergePDFsActTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File one, two, three;
    private MergePDFsAct act;
    private ListView list;

    @Before
    public void start() throws Exception {
        Host.reset();
        // Each file has its own page size, so the merged file's page sizes show which source each
        // page came from.
        one = Host.pdf(folder.getRoot(), "one", new float[][] {{200, 300}}, "1a");
        two = Host.pdf(folder.getRoot(), "Two", new float[][] {{300, 400}}, "2a", "2b");
        three = Host.pdf(folder.getRoot(), "three", new float[][] {{400, 500}}, "3a", "3b", "3c");
        Host.onDevice(one, two, three);
        act = Robolectric.buildActivity(MergePDFsAct.class).setup().get();
        list = act.findViewById(R.id.lv_pdf);
    }

    /**
     * Space-separated names in the adapter's current order.
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(((PDFVo) list.getItemAtPosition(i)).name).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Text of a row's tv_pdf, which shows the pick number for a picked row and "PDF" otherwise;
     * the row must be laid out, since getChildAt is used.
     */
    private String label(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_pdf)).getText().toString();
    }

    private String merge(String name) throws Exception {
        Host.tapMenu(act, R.id.action_merge);
        Host.answer(name);
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns the chooser.
        Host.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        return Host.chosenFile(shadowOf(act).getNextStartedActivity(), "application/pdf").getPath();
    }

    @Test
    public void mergesPickedFilesInPickOrder() throws Exception {
        // The default order is newest first, and "three" was added last.
        assertEquals("three Two one", names());
        Host.tap(list, 0);
        Host.tap(list, 2);
        Host.tap(list, 1);
        // Numbers follow tap order: rows 0, 2 and 1 get 1, 3 and 2.
        assertEquals("1 3 2", label(0) + " " + label(1) + " " + label(2));

        String merged = merge("merged");
        assertEquals("/storage/emulated/0/PDFUtility/PDFs/merged.pdf", merged);
        // Pages follow pick order, not list order: three (three pages, 400x500), then one
        // (200x300), then Two (two pages, 300x400).
        assertEquals("400x500, 400x500, 400x500, 200x300, 300x400, 300x400", Host.pageSizes(merged));
        // A second merge under the same name takes the first free suffix, (1).
        assertEquals("/storage/emulated/0/PDFUtility/PDFs/merged(1).pdf", merge("merged"));
    }

    @Test
    public void unpickingRenumbersWithoutGaps() {
        Host.tap(list, 0);
        Host.tap(list, 1);
        Host.tap(list, 2);
        Host.tap(list, 0);
        // Unpicking row 0 returns it to "PDF", and the later picks shift down from 2 and 3 to 1
        // and 2, leaving no gap.
        assertEquals("PDF 1 2", label(0) + " " + label(1) + " " + label(2));
    }

    @Test
    public void sortIconsReorderAndShowTheActiveOrder() {
        ImageView byName = act.findViewById(R.id.iv_sort_name);
        ImageView byDate = act.findViewById(R.id.iv_sort_date);
        PorterDuffColorFilter selected = new PorterDuffColorFilter(act.getColor(R.color.selected), PorterDuff.Mode.SRC_ATOP);
        byName.performClick();
        // Name order ignores case: one, three, Two.
        assertEquals("one three Two", names());
        assertEquals(selected, byName.getColorFilter());
        byDate.performClick();
        assertEquals("three Two one", names());
        assertEquals(selected, byDate.getColorFilter());
        // Selecting date takes the selected tint away from the name icon.
        assertFalse(selected.equals(byName.getColorFilter()));
    }

    @Test
    public void emptyNameWritesNothing() {
        Host.tap(list, 0);
        Host.tapMenu(act, R.id.action_merge);
        Host.answer("");
        assertEquals(act.getString(R.string.msg_plz_input_file), ShadowToast.getTextOfLatestToast());
        // Together with the null started activity below, this shows the empty name stops the merge
        // before any folder or file is created.
        assertFalse(new File(Host.APP_FOLDER, "PDFs").exists());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void unreadableFileFailsTheMerge() throws Exception {
        Host.tap(list, 0);
        // Truncating the picked file to zero bytes keeps it in the list but makes it unreadable as
        // a PDF.
        new java.io.FileOutputStream(((PDFVo) list.getItemAtPosition(0)).path).close();
        Host.tapMenu(act, R.id.action_merge);
        Host.answer("broken");
        // The failure toast comes from the worker's result, so the test polls for it.
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.err_merging), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingPickedFailsTheMerge() throws Exception {
        // With no row picked, the name dialog still opens; the failure shows only as err_merging,
        // with no chooser started.
        Host.tapMenu(act, R.id.action_merge);
        Host.answer("none");
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.err_merging), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
