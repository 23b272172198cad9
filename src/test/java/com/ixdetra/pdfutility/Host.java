package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What the job tests share: PDFs made and put on the device, the user's taps and typing. */
class Host {
    static final File APP_FOLDER = new File("/storage/emulated/0/PDFUtility");
    private static long addedSeconds = 1_700_000_000L;

    /** Starts from a device with no saved files and storage access granted. */
    static void reset() throws IOException {
        if (APP_FOLDER.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(APP_FOLDER.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        StartApp.grantStorage();
    }

    /** A PDF with one page per text, page i of size sizes[i % sizes.length] (width, height). */
    static File pdf(File folder, String name, float[][] sizes, String... texts) throws Exception {
        File file = new File(folder, name + ".pdf");
        Document doc = new Document(new Rectangle(sizes[0][0], sizes[0][1]));
        PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        for (int i = 0; i < texts.length; i++) {
            doc.setPageSize(new Rectangle(sizes[i % sizes.length][0], sizes[i % sizes.length][1]));
            if (i > 0) {
                doc.newPage();
            }
            doc.add(new Paragraph(texts[i]));
        }
        doc.close();
        return file;
    }

    /** Puts the PDFs on the device, each added a minute after the one before. */
    static void onDevice(File... pdfs) throws IOException {
        for (File pdf : pdfs) {
            addedSeconds += 60;
            StartApp.addToMediaStore(pdf, addedSeconds);
        }
    }

    /** Page sizes of a PDF as "width x height", in page order. */
    static String pageSizes(String path) throws IOException {
        PdfReader reader = new PdfReader(path);
        StringBuilder sizes = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            Rectangle size = reader.getPageSize(i);
            sizes.append(sizes.length() == 0 ? "" : ", ").append((int) size.getWidth()).append("x")
                    .append((int) size.getHeight());
        }
        return sizes.toString();
    }

    /** How many of this process's open file descriptors point at the file. */
    static long openHandles(File file) throws IOException {
        java.nio.file.Path target = file.getCanonicalFile().toPath();
        long count = 0;
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            try {
                count += Files.readSymbolicLink(descriptor.toPath()).equals(target) ? 1 : 0;
            } catch (IOException closedMeanwhile) {
            }
        }
        return count;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's worker threads end and their messages reach the main thread. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts a tool screen on a PDF as its file screen does, and lets its worker end. */
    static <T extends Activity> T open(Class<T> screen, File pdf) throws InterruptedException {
        Intent intent = new Intent().putExtra("FILE_PATH", pdf.getPath()).putExtra("FILE_NAME", pdf.getName());
        T act = Robolectric.buildActivity(screen, intent).setup().get();
        waitUntil(() -> act.findViewById(R.id.ll_progress_layout).getVisibility() == View.GONE);
        return act;
    }

    /** On a file screen: select with no file marked asks for one; then marks a row and selects it. */
    static Intent select(Activity files, int position, Class<?> next) {
        tapMenu(files, R.id.action_select);
        assertEquals(files.getString(R.string.msg_select_pdf_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(files).getNextStartedActivity());
        tap((ListView) files.findViewById(R.id.lv_pdf), position);
        tapMenu(files, R.id.action_select);
        Intent intent = shadowOf(files).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps an item of the screen's action bar. */
    static void tapMenu(Activity activity, int itemId) {
        idle();
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().findItem(itemId).isVisible());
        bar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    static void tap(AdapterView<?> list, int position) {
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /** Types the text in the open dialog's field and presses OK. */
    static void answer(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a button of the open dialog. */
    static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The file a chooser offers to open, after checking its ACTION_VIEW type. */
    static File chosenFile(Intent chooser, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        Uri uri = view.getData();
        return new File(uri.getPath());
    }
}
