package com.ixdetra.pdfutility;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The app's start under Robolectric, its host here: does the host's part (the user grants the
 * storage permissions, the device's media store holds the PDFs of the folder named by -Dpdfs),
 * starts MainAct and prints what its screen shows.
 * Run: mvn -B -q test -Dtest=StartApp -Dpdfs=some/folder
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The user's answer to MainAct's request: storage access granted. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts a PDF on the device as the media store lists it, added at the given second. */
    static void addToMediaStore(File pdf, long dateAddedSeconds) throws IOException {
        String name = pdf.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
        values.put(MediaStore.MediaColumns.TITLE, name.replaceFirst("(?i)\\.pdf$", ""));
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(pdf.toPath(), out);
        }
        // The media store sets the date added to now on insert: the file's own goes in after.
        values.clear();
        values.put(MediaStore.MediaColumns.SIZE, pdf.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        resolver.update(uri, values, null, null);
    }

    @Test
    public void start() throws IOException {
        grantStorage();
        String folder = System.getProperty("pdfs");
        File[] pdfs = folder == null ? new File[0]
                : new File(folder).listFiles((dir, name) -> name.toLowerCase().endsWith(".pdf"));
        for (File pdf : pdfs) {
            addToMediaStore(pdf, pdf.lastModified() / 1000);
        }
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();

        System.out.println("== " + main.getSupportActionBar().getTitle() + " ==");
        GridView menu = main.findViewById(R.id.gv_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View cell = menu.getChildAt(i);
            System.out.println("[" + ((TextView) cell.findViewById(R.id.tv_name)).getText() + "]");
        }
        System.out.println(pdfs.length + " PDF file(s) on the device");
    }
}
