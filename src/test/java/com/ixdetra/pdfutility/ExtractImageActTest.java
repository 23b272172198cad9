/*
 * Drives the image-extraction flow under Robolectric. PDFs are built with the com.lowagie library,
 * registered on the simulated device through Host, picked on the file screen, and then opened on
 * the image screen, whose grid a worker thread fills. Host.reset in the setup empties the app
 * folder before each test, so a check that a folder is absent means the test itself never created
 * it. The tests check the saved JPEG's path, header and size. They also check the toasts shown for
 * an empty name, for a PDF without images and for a file that is not a PDF.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.ListView;

import com.ixdetra.pdfutility.vo.PDFVo;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ExtractImageActTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        Host.reset();
    }

    /**
     * Encodes a blank RGB image of the given size in the named ImageIO format, such as "jpg" or
     * "png", so the PDF embeds real image data of that kind.
     */
    private static byte[] image(int width, int height, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /**
     * Builds a two-page PDF with a 200x100 JPEG on page one and a 64x32 PNG on page two, so the
     * two grid cells can be told apart by size.
     */
    private File pictures() throws Exception {
        File file = folder.newFile("pictures.pdf");
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        doc.add(Image.getInstance(image(200, 100, "jpg")));
        doc.newPage();
        doc.add(Image.getInstance(image(64, 32, "png")));
        doc.close();
        return file;
    }

    @Test
    public void savesATappedImageAsJpeg() throws Exception {
        // Host.onDevice adds each file 60 seconds after the one before, so "text" is newer than
        // "pictures".
        Host.onDevice(pictures(), Host.pdf(folder.getRoot(), "text", new float[][] {{200, 200}}, "words"));
        ExtractImageForPDFFileAct files = Robolectric.buildActivity(ExtractImageForPDFFileAct.class).setup().get();
        ListView list = files.findViewById(R.id.lv_pdf);
        files.findViewById(R.id.iv_sort_name).performClick();
        assertEquals("pictures", ((PDFVo) list.getItemAtPosition(0)).name);
        // Date order puts the newest first, so "text", added a minute later, now leads and
        // "pictures" moves to position 1.
        files.findViewById(R.id.iv_sort_date).performClick();
        assertEquals("text", ((PDFVo) list.getItemAtPosition(0)).name);
        // Host.select first checks that selecting with no row marked only shows a toast, then
        // marks position 1 ("pictures") and returns the intent it starts.
        Intent intent = Host.select(files, 1, ExtractImageAct.class);
        assertEquals("pictures", intent.getStringExtra("FILE_NAME"));

        ExtractImageAct act = Robolectric.buildActivity(ExtractImageAct.class, intent).setup().get();
        GridView grid = act.findViewById(R.id.gv_image);
        // The adapter is set only after the worker has read the images, so the test polls instead
        // of reading the grid at once.
        Host.waitUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getCount());
        Bitmap second = (Bitmap) grid.getItemAtPosition(1);
        // Images keep page order, so cell 1 is the 64x32 PNG from page two.
        assertEquals("64x32", second.getWidth() + "x" + second.getHeight());
        Host.tap(grid, 0);
        Host.answer("photo");
        // Tapping cell 0 and answering "photo" saves to PDFUtility/Images and starts a chooser
        // wrapping an image/jpeg view intent.
        File saved = Host.chosenFile(shadowOf(act).getNextStartedActivity(), "image/jpeg");
        assertEquals("/storage/emulated/0/PDFUtility/Images/photo.jpg", saved.getPath());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        // ffd8 is the JPEG start-of-image marker, and %02x prints each byte as two hex digits.
        assertEquals("ffd8", String.format("%02x%02x", jpeg[0], jpeg[1]));
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture keeps the 200x100 size of the page-one image.
        assertEquals("200x100", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void emptyNameSavesNothing() throws Exception {
        ExtractImageAct act = Host.open(ExtractImageAct.class, pictures());
        Host.tap((GridView) act.findViewById(R.id.gv_image), 0);
        Host.answer("");
        assertEquals(act.getString(R.string.msg_plz_input_file), ShadowToast.getTextOfLatestToast());
        // Because reset removed the app folder, a missing Images folder shows the empty name
        // stopped the save before any directory was made.
        assertFalse(new File(Host.APP_FOLDER, "Images").exists());
    }

    @Test
    public void pdfWithoutImagesOrUnreadableShowsWhy() throws Exception {
        // A text-only PDF has nothing to extract, so the no-image toast appears and the grid never
        // gets an adapter.
        ExtractImageAct act = Host.open(ExtractImageAct.class, Host.pdf(folder.getRoot(), "words", new float[][] {{200, 200}}, "only words"));
        assertEquals(act.getString(R.string.err_has_not_img), ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) act.findViewById(R.id.gv_image)).getAdapter());

        File broken = folder.newFile("broken.pdf");
        Files.write(broken.toPath(), "not a pdf".getBytes());
        // Host.open waits until the progress layout is gone, so the toast is read only after the
        // worker has failed on the non-PDF bytes.
        Host.open(ExtractImageAct.class, broken);
        assertEquals(act.getString(R.string.err_extract_img), ShadowToast.getTextOfLatestToast());
    }
}
