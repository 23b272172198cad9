/*
 * Builds new PDFs in PDFS_FOLDER_PATH with iText. merge appends every page of each listed file in
 * list order. split copies the chosen pages of one file in the order given. Both methods create
 * the folder if it is missing and open a Document on a file stream. Each copied page is imported
 * and stamped at the origin of a new page sized to match it. Both return the path that getFilePath
 * produced for the new file.
 */
package com.ixdetra.pdfutility.helper;

import com.ixdetra.pdfutility.vo.PDFVo;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Helper util class for iText
 */
public class ITextHelper extends PDFHelperBase {

    // PDF をマージする
    public static String merge(ArrayList<PDFVo> list, String newFileName) throws Exception {

        FileOutputStream outputStream = null;
        Document doc = null;

        // The output path is worked out before the try block, so it is the value returned once the
        // write succeeds.
        String filePath = getFilePath(PDFS_FOLDER_PATH + newFileName, "pdf");

        try {
            File folder = new File(PDFS_FOLDER_PATH);
            // Creates the output folder, and any missing parents, before the stream is opened in
            // it.
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            outputStream = new FileOutputStream(filePath);
            doc = new Document();
            PdfWriter writer = PdfWriter.getInstance(doc, outputStream);
            doc.open();
            PdfContentByte cb = writer.getDirectContent();

            for (PDFVo pdfVo : list) {
                // pdfVo.path is opened as a file path; a file that cannot be read aborts the whole
                // merge.
                PdfReader reader = new PdfReader(pdfVo.path);
                for (int i = 0; i < reader.getNumberOfPages(); i++) {
                    PdfImportedPage page = writer.getImportedPage(reader, i + 1);

                    // The size applies to the page started next, so it must be set before newPage
                    // for each page to keep its source dimensions.
                    doc.setPageSize(new Rectangle(page.getWidth(), page.getHeight()));
                    doc.newPage();
                    // Draws the imported page at (0,0) on a page of the same size, so the content
                    // is copied without scaling or offset.
                    cb.addTemplate(page, 0f, 0f);
                }
            }

            outputStream.flush();
            // Closing the document finishes and writes out the PDF, so a failure here (such as no
            // pages) fails the merge.
            doc.close();
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                // Does nothing once closed above; on an earlier failure an exception while closing
                // is ignored.
                doc.close();
            } catch (Exception ex) {
            }

            try {
                // Closes the stream even when the document failed; close errors are ignored here.
                outputStream.close();
            } catch (Exception ex) {
            }
        }

        return filePath;

    }

    // PDF を分割する
    public static String split(String originalPDFFile, ArrayList<Integer> pageNos, String newFileName) throws Exception {

        FileOutputStream outputStream = null;
        Document doc = null;
        String filePath = getFilePath(PDFS_FOLDER_PATH + newFileName, "pdf");

        try {
            File folder = new File(PDFS_FOLDER_PATH);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            outputStream = new FileOutputStream(filePath);
            doc = new Document();
            PdfWriter writer = PdfWriter.getInstance(doc, outputStream);
            doc.open();
            PdfContentByte cb = writer.getDirectContent();

            // PDF読み込み
            PdfReader reader = new PdfReader(originalPDFFile);
            // pageNos are zero-based and used in list order, e.g. [2, 0] writes source page 3 and
            // then page 1; repeated numbers copy a page more than once.
            for (int i = 0; i < pageNos.size(); i++) {
                // PdfReader のページ番号は 1 から始まる
                PdfImportedPage page = writer.getImportedPage(reader, pageNos.get(i) + 1);

                doc.setPageSize(new Rectangle(page.getWidth(), page.getHeight()));
                doc.newPage();
                cb.addTemplate(page, 0f, 0f);
            }

            outputStream.flush();
            doc.close();
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                doc.close();
            } catch (Exception ex) {
            }

            try {
                outputStream.close();
            } catch (Exception ex) {
            }
        }

        return filePath;


    }

}
