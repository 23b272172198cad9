/*
 * Covers the text-extraction screen. A three-page PDF built in start is picked from the file list,
 * and its text is shown in page order. The save action writes exactly the shown text to
 * PDFUtility/Texts under the name typed in the dialog. The tests also check that the PDF has no
 * open descriptor after extraction, that an empty name creates no Texts folder, and that a non-PDF
 * file gives the extract-error toast and leaves the text view empty.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExtractTextActTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private File story;

    @Before
    public void start() throws Exception {
        Host.reset();
        // Each sentence gets its own 300x300 page, so page order equals sentence order.
        story = Host.pdf(folder.getRoot(), "story", new float[][] {{300, 300}},
                "The cat sat down.", "A dog ran past.", "Birds sang loudly.");
    }

    @Test
    public void showsAndSavesTextInPageOrder() throws Exception {
        // By name, "story" sorts before "zebra", so after the name sort it sits at position 0.
        Host.onDevice(story, Host.pdf(folder.getRoot(), "zebra", new float[][] {{300, 300}}, "x"));
        ExtractTextForPDFFileAct files = Robolectric.buildActivity(ExtractTextForPDFFileAct.class).setup().get();
        ListView list = files.findViewById(R.id.lv_pdf);
        files.findViewById(R.id.iv_sort_name).performClick();
        assertEquals("story", ((PDFVo) list.getItemAtPosition(0)).name);
        Intent intent = Host.select(files, 0, ExtractTextAct.class);

        ExtractTextAct act = Robolectric.buildActivity(ExtractTextAct.class, intent).setup().get();
        TextView shown = act.findViewById(R.id.tv_text);
        // Extraction runs on a worker thread, so the test polls until some text reaches the view.
        Host.waitUntil(() -> shown.getText().length() > 0);
        String text = shown.getText().toString();
        // Whitespace, including line breaks, may appear between and around the sentences; only
        // their wording and order are fixed.
        assertTrue(text, text.matches("(?s)\\s*The cat sat down\\.\\s+A dog ran past\\.\\s+Birds sang loudly\\.\\s*"));
        // Host.openHandles counts entries under /proc/self/fd that link to the PDF, so zero means
        // the reader closed the file after extracting.
        assertEquals(0, Host.openHandles(new File(intent.getStringExtra("FILE_PATH"))));

        Host.tapMenu(act, R.id.action_save);
        EditText name = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        // The save dialog proposes the PDF's own base name before the user replaces it.
        assertEquals("story", name.getText().toString());
        Host.answer("notes");
        File saved = Host.chosenFile(shadowOf(act).getNextStartedActivity(), "text/plain");
        assertEquals("/storage/emulated/0/PDFUtility/Texts/notes.txt", saved.getPath());
        // The saved file must match the displayed text byte for byte, whitespace included.
        assertEquals(text, new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void emptyNameSavesNothing() throws Exception {
        ExtractTextAct act = Host.open(ExtractTextAct.class, story);
        Host.tapMenu(act, R.id.action_save);
        Host.answer("");
        assertEquals(act.getString(R.string.msg_plz_input_file), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Host.APP_FOLDER, "Texts").exists());
    }

    @Test
    public void unreadableFileShowsExtractError() throws Exception {
        File broken = folder.newFile("broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        ExtractTextAct act = Host.open(ExtractTextAct.class, broken);
        assertEquals(act.getString(R.string.err_extract_text), ShadowToast.getTextOfLatestToast());
        // On failure the text view stays empty rather than showing partial text.
        assertEquals("", ((TextView) act.findViewById(R.id.tv_text)).getText().toString());
    }
}
