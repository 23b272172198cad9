/*
 * Renders every page of a PDF file into a bitmap one fifth of the page size, in page order, using
 * the platform PdfRenderer.
 */
package com.ixdetra.pdfutility.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.ArrayList;

/**
 * Helper class based on Android's PdfRenderer
 */
public class AndroidPDFHelper extends PDFHelperBase {

    /**
     * Render each page of a pdf into a reduced-size bitmap
     */
    public static ArrayList<Bitmap> getImagesOfPDF(Context context, String filePath) throws Exception {
        ArrayList<Bitmap> images = new ArrayList<>();
        PdfRenderer pdfRenderer = null;
        ParcelFileDescriptor parcelFileDescriptor = null;

        try {

            Uri fileUri = Uri.fromFile(new File(filePath));

            parcelFileDescriptor =
                    context.getContentResolver().openFileDescriptor(fileUri, "r");
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);
                // Page sizes are in points and are divided with integer division, e.g. a 612×792
                // page gives a 122×158 bitmap.
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth() / 5, page.getHeight() / 5, Bitmap.Config.ARGB_8888);
                // With no clip and no transform, the whole page is scaled to fill the bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // Only one page may be open at a time, so each page is closed before the next one
                // is opened.
                page.close();
                images.add(bitmap);
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            // Each close has its own guard, so a failure in one, including an object that was
            // never created, does not skip the other.
            try {
                pdfRenderer.close();
            } catch (Exception ex) {
            }
            // The renderer closes the descriptor; this closes it when the renderer could not open.
            try {
                parcelFileDescriptor.close();
            } catch (Exception ex) {
            }
        }

        return images;
    }

}
