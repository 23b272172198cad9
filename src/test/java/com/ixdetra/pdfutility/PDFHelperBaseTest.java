package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetra.pdfutility.helper.PDFHelperBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class PDFHelperBaseTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filePathTakesTheFirstFreeNumber() throws Exception {
        String doc = folder.getRoot() + "/doc";
        assertEquals(doc + ".pdf", PDFHelperBase.getFilePath(doc, "pdf"));
        folder.newFile("doc.pdf");
        assertEquals(doc + "(1).pdf", PDFHelperBase.getFilePath(doc, "pdf"));
        folder.newFile("doc(1).pdf");
        folder.newFolder("doc(2).pdf");
        assertEquals(doc + "(3).pdf", PDFHelperBase.getFilePath(doc, "pdf"));
        for (int i = 3; i <= 999; i++) {
            folder.newFile("doc(" + i + ").pdf");
        }
        assertTrue(PDFHelperBase.getFilePath(doc, "pdf").matches(doc.replace("(", "\\(") + "_\\d+\\.pdf"));
    }
}
