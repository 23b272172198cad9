/*
 * Checks what one row of the PDF list is built from: the order both comparators give, the size and
 * date texts of PDFVo, and the label PDFAdapter draws for a file's pick state.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.TextView;

import com.ixdetra.pdfutility.vo.PDFSortDate;
import com.ixdetra.pdfutility.vo.PDFSortName;
import com.ixdetra.pdfutility.vo.PDFVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class RowRulesTest {
    private static PDFVo pdf(String name, int size, long date) {
        return new PDFVo("/x/" + name + ".pdf", name, size, new Date(date));
    }

    /**
     * Pairs each name with its date in milliseconds, so ties on either key show in the expected
     * string.
     */
    private static String names(ArrayList<PDFVo> list) {
        StringBuilder names = new StringBuilder();
        for (PDFVo vo : list) {
            names.append(vo.name).append(vo.addedDate.getTime()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void sortOrdersBreakTiesByTheOtherKey() {
        ArrayList<PDFVo> list = new ArrayList<>(Arrays.asList(
                pdf("b", 1, 1000), pdf("A", 1, 2000), pdf("c", 1, 2000), pdf("a", 1, 3000)));
        Collections.sort(list, new PDFSortDate());
        assertEquals("a3000 A2000 c2000 b1000", names(list));
        Collections.sort(list, new PDFSortName());
        // a and A tie when case is ignored, so the newer a comes first; above, A and c tied on
        // date and fell back to name order.
        assertEquals("a3000 A2000 b1000 c2000", names(list));
    }

    @Test
    public void rowShowsSizeAndDate() {
        // Sizes are bytes: below 1048576 the text is whole KB, cut down (1536 gives 1, 1048575
        // gives 1,023), but at least 1 when the size is nonzero; from 1048576 on it is MB with a
        // fraction.
        int[] sizes = {0, 1, 1023, 1024, 1536, 1048575, 1048576, 1572864};
        String[] texts = {"0 KB", "1 KB", "1 KB", "1 KB", "1 KB", "1,023 KB", "1 MB", "1.5 MB"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(texts[i], pdf("a", sizes[i], 0).getSizeStr());
        }
        // Months count from zero, so 2 is the third month; the 23:59 time checks that the day does
        // not roll over.
        PDFVo vo = pdf("a", 0, new GregorianCalendar(2024, 2, 5, 23, 59).getTimeInMillis());
        assertEquals("2024-03-05", vo.getAddedDateStr());
        vo.addedDate = null;
        assertEquals("", vo.getAddedDateStr());
    }

    @Test
    public void pdfLabelShowsPickState() {
        PDFVo vo = pdf("a", 1, 0);
        PDFAdapter adapter = new PDFAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(Arrays.asList(vo)));
        assertLabel(adapter, "PDF", "#999999", R.drawable.circle_gray);
        vo.isSelected = true;
        assertLabel(adapter, "PDF", "#FF0000", R.drawable.circle_red);
        // A pick position replaces the PDF text and keeps the red label even after isSelected is
        // cleared.
        vo.selectedIndex = 2;
        assertLabel(adapter, "2", "#FF0000", R.drawable.circle_red);
        vo.isSelected = false;
        assertLabel(adapter, "2", "#FF0000", R.drawable.circle_red);
    }

    private static void assertLabel(PDFAdapter adapter, String text, String color, int background) {
        // A null convertView and parent make getView inflate a fresh row on each call, so each
        // check sees the current state of vo.
        TextView label = adapter.getView(0, null, null).findViewById(R.id.tv_pdf);
        assertEquals(text, label.getText().toString());
        assertEquals(Color.parseColor(color), label.getCurrentTextColor());
        assertEquals(background, shadowOf(label.getBackground()).getCreatedFromResId());
    }
}
