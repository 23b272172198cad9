/*
 * Drives the page-split screen under Robolectric, from start to finish. A five-page PDF from Host
 * is opened, and pages are marked by tapping grid cells. The split menu item and a typed name then
 * produce a new PDF, which is handed on through a started activity. Other tests cover unmarking,
 * an empty name, a split with no marked pages and a file that is not a PDF.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplitPDFActTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File five;

    @Before
    public void start() throws Exception {
        Host.reset();
        // Every test reads this same file except the unreadable-file test, which opens its own.
        five = Host.pdf(folder.getRoot(), "five", new float[][] {{200, 300}, {300, 400}}, "1", "2", "3", "4", "5");
    }

    /**
     * Writes each laid-out cell's page label, followed by * when its check mark is visible, so 1
     * 2* reads as page 2 marked.
     */
    private static String marks(GridView grid) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            marks.append(((TextView) cell.findViewById(R.id.tv_page)).getText())
                    .append(cell.findViewById(R.id.iv_seleced).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return marks.toString().trim();
    }

    @Test
    public void splitsMarkedPagesInPageOrder() throws Exception {
        Host.onDevice(five);
        SplitPDFFileAct files = Robolectric.buildActivity(SplitPDFFileAct.class).setup().get();
        Intent intent = Host.select(files, 0, SplitPDFAct.class);
        assertEquals("five", intent.getStringExtra("FILE_NAME"));

        SplitPDFAct act = Robolectric.buildActivity(SplitPDFAct.class, intent).setup().get();
        GridView grid = act.findViewById(R.id.gv_pdf_page);
        // The adapter appears later, so the test polls for it; idling then lays out the cells that
        // tap and marks read.
        Host.waitUntil(() -> grid.getAdapter() != null);
        Host.idle();
        assertEquals(5, grid.getCount());
        assertEquals(60, ((Bitmap) grid.getItemAtPosition(1)).getWidth());
        // Taps go 5, 2, 4; the expected sizes below follow page order, not tap order.
        Host.tap(grid, 4);
        Host.tap(grid, 1);
        Host.tap(grid, 3);
        assertEquals("1 2* 3 4* 5*", marks(grid));

        Host.tapMenu(act, R.id.action_split);
        // The typed name becomes the file name, with .pdf, in the PDFs folder.
        Host.answer("picked");
        Host.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        File split = Host.chosenFile(shadowOf(act).getNextStartedActivity(), "application/pdf");
        assertEquals("/storage/emulated/0/PDFUtility/PDFs/picked.pdf", split.getPath());
        assertEquals("300x400, 300x400, 200x300", Host.pageSizes(split.getPath()));
    }

    @Test
    public void secondTapUnmarksAPage() throws Exception {
        GridView grid = Host.open(SplitPDFAct.class, five).findViewById(R.id.gv_pdf_page);
        Host.tap(grid, 2);
        Host.tap(grid, 0);
        Host.tap(grid, 2);
        assertEquals("1* 2 3 4 5", marks(grid));
    }

    @Test
    public void emptyNameWritesNothing() throws Exception {
        SplitPDFAct act = Host.open(SplitPDFAct.class, five);
        Host.tap((GridView) act.findViewById(R.id.gv_pdf_page), 0);
        Host.tapMenu(act, R.id.action_split);
        Host.answer("");
        assertEquals(act.getString(R.string.msg_plz_input_file), ShadowToast.getTextOfLatestToast());
        // Not even the PDFs folder is made, so the name is checked before any write.
        assertEquals(false, new File(Host.APP_FOLDER, "PDFs").exists());
    }

    @Test
    public void noMarkedPageFailsTheSplit() throws Exception {
        SplitPDFAct act = Host.open(SplitPDFAct.class, five);
        Host.tapMenu(act, R.id.action_split);
        Host.answer("none");
        // The failure arrives later, so the test waits for the toast; no activity is started.
        Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.err_spliting), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void unreadableFileShowsReadError() throws Exception {
        File broken = folder.newFile("broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        SplitPDFAct act = Host.open(SplitPDFAct.class, broken);
        // ShadowPdfRenderer throws on a file that is not a PDF, and the error toast is already
        // shown when setup returns, with no adapter set.
        assertEquals(act.getString(R.string.err_reading), ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) act.findViewById(R.id.gv_pdf_page)).getAdapter());
    }
}
