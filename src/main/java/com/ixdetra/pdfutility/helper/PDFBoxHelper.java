/*
 * Reads existing PDF files with PDFBox. extractImages collects the images placed directly in each
 * page's resources as bitmaps. extractText returns the text of all pages, one page after another.
 */
package com.ixdetra.pdfutility.helper;

import android.graphics.Bitmap;
import android.util.Log;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.util.ArrayList;

/**
 * Helper Class for PDFBox
 */
public class PDFBoxHelper extends PDFHelperBase {

    /**
     * Extract an image from PDF
     */
    public static ArrayList<Bitmap> extractImages(String originalPDFFile) throws Exception {
        ArrayList<Bitmap> images = new ArrayList<>();

        // Get the original pdf
        PDDocument document = PDDocument.load(new File(originalPDFFile));

        try {
            // loop start
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                PDPage page = document.getPage(i);
                PDResources resources = page.getResources();
                Iterable<COSName> xObjectNames = resources.getXObjectNames();
                // Only image XObjects are kept. Other XObjects, such as forms, are skipped and not
                // searched for images nested inside them.
                for (COSName objectName : xObjectNames) {
                    PDXObject xObject = resources.getXObject(objectName);
                    if (xObject instanceof PDImageXObject) {
                        PDImageXObject imageXObject = (PDImageXObject) xObject;
                        // Images are added in page order, and within a page in the order the
                        // resource names come back.
                        images.add(imageXObject.getImage());

                    }
                }

            }
            // loop end
        } finally {
            // Closed also when an image fails to decode.
            document.close();
        }

        return images;

    }

    /**
     * Extract text
     */
    public static String extractText(String originalPDFFile) throws Exception {
        // Stays null for a document with no pages.
        String resultText = null;
        // 抽出元PDFの読み込み
        PDDocument document = PDDocument.load(new File(originalPDFFile));

        // Helper class
        PDFTextStripper textStripper = new PDFTextStripper();
        // Loop start
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            // Setting start and end to the same one-based page makes getText return only that
            // page.
            textStripper.setStartPage(i + 1);
            textStripper.setEndPage(i + 1);
            String text = textStripper.getText(document);
            Log.i("TEXT", text);
            if (resultText == null) {
                resultText = text;
            } else {
                // Pages are joined with the platform line separator, e.g. three pages give text1 +
                // sep + text2 + sep + text3.
                resultText = resultText + System.lineSeparator() + text;
            }
        }
        document.close();

        return resultText;
    }

}
