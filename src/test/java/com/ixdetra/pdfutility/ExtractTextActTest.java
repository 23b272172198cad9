package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
        story = Host.pdf(folder.getRoot(), "story", new float[][] {{300, 300}},
                "The cat sat down.", "A dog ran past.", "Birds sang loudly.");
    }

    private ExtractTextAct text(File pdf) throws Exception {
        Intent intent = new Intent().putExtra("FILE_PATH", pdf.getPath()).putExtra("FILE_NAME", "story");
        ExtractTextAct act = Robolectric.buildActivity(ExtractTextAct.class, intent).setup().get();
        Host.waitUntil(() -> act.findViewById(R.id.ll_progress_layout).getVisibility() == View.GONE);
        return act;
    }

    @Test
    public void showsAndSavesTextInPageOrder() throws Exception {
        Host.onDevice(story, Host.pdf(folder.getRoot(), "zebra", new float[][] {{300, 300}}, "x"));
        ExtractTextForPDFFileAct files = Robolectric.buildActivity(ExtractTextForPDFFileAct.class).setup().get();
        ListView list = files.findViewById(R.id.lv_pdf);
        Host.tapMenu(files, R.id.action_select);
        assertEquals(files.getString(R.string.msg_select_pdf_file), ShadowToast.getTextOfLatestToast());
        files.findViewById(R.id.iv_sort_name).performClick();
        assertEquals("story", ((PDFVo) list.getItemAtPosition(0)).name);
        Host.tap(list, 0);
        Host.tapMenu(files, R.id.action_select);
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertEquals(ExtractTextAct.class.getName(), intent.getComponent().getClassName());

        ExtractTextAct act = Robolectric.buildActivity(ExtractTextAct.class, intent).setup().get();
        TextView shown = act.findViewById(R.id.tv_text);
        Host.waitUntil(() -> shown.getText().length() > 0);
        String text = shown.getText().toString();
        assertTrue(text, text.matches("(?s)\\s*The cat sat down\\.\\s+A dog ran past\\.\\s+Birds sang loudly\\.\\s*"));

        Host.tapMenu(act, R.id.action_save);
        EditText name = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        assertEquals("story", name.getText().toString());
        Host.answer("notes");
        File saved = Host.chosenFile(shadowOf(act).getNextStartedActivity(), "text/plain");
        assertEquals("/storage/emulated/0/PDFUtility/Texts/notes.txt", saved.getPath());
        assertEquals(text, new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void emptyNameSavesNothing() throws Exception {
        ExtractTextAct act = text(story);
        Host.tapMenu(act, R.id.action_save);
        Host.answer("");
        assertEquals(act.getString(R.string.msg_plz_input_file), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Host.APP_FOLDER, "Texts").exists());
    }

    @Test
    public void unreadableFileShowsExtractError() throws Exception {
        File broken = folder.newFile("broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        ExtractTextAct act = text(broken);
        assertEquals(act.getString(R.string.err_extract_text), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) act.findViewById(R.id.tv_text)).getText().toString());
    }
}
