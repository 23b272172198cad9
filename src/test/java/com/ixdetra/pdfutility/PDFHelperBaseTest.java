/*
 * Checks static helpers of PDFHelperBase: getFilePath must return a name that is not taken yet,
 * and getPDFs, getImages and getTexts must each list only the matching files of their own folder,
 * each tagged with its type.
 */
package com.ixdetra.pdfutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdetra.pdfutility.helper.PDFHelperBase;
import com.ixdetra.pdfutility.vo.MyDocVo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PDFHelperBaseTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filePathTakesTheFirstFreeNumber() throws Exception {
        String doc = folder.getRoot() + "/doc";
        // With nothing present, the plain name is returned.
        assertEquals(doc + ".pdf", PDFHelperBase.getFilePath(doc, "pdf"));
        folder.newFile("doc.pdf");
        assertEquals(doc + "(1).pdf", PDFHelperBase.getFilePath(doc, "pdf"));
        folder.newFile("doc(1).pdf");
        // A directory named doc(2).pdf also counts as taken, so (3) is next.
        folder.newFolder("doc(2).pdf");
        assertEquals(doc + "(3).pdf", PDFHelperBase.getFilePath(doc, "pdf"));
        // Once suffixes (1) through (999) are all taken, the name switches to the underscore form.
        for (int i = 3; i <= 999; i++) {
            folder.newFile("doc(" + i + ").pdf");
        }
        // Only the shape doc_<digits>.pdf is checked, not the number itself.
        assertTrue(PDFHelperBase.getFilePath(doc, "pdf").matches(doc.replace("(", "\\(") + "_\\d+\\.pdf"));
    }

    /**
     * Collects the names into a sorted set, asserting along the way that every entry carries the
     * expected type.
     */
    private static String names(ArrayList<MyDocVo> docs, int type) {
        TreeSet<String> names = new TreeSet<>();
        for (MyDocVo doc : docs) {
            assertEquals(type, doc.type);
            names.add(doc.name);
        }
        return names.toString();
    }

    @Test
    public void eachFolderListsOnlyItsOwnKind() throws Exception {
        Host.reset();
        // Right after reset the folders are gone, so the PDF list is empty rather than failing.
        assertTrue(PDFHelperBase.getPDFs().isEmpty());
        for (String folder : new String[] {"PDFs", "Images", "Texts"}) {
            // Every folder gets all eight names, so a helper that read another folder or matched
            // other extensions would show extra entries.
            for (String name : new String[] {"a.pdf", "B.PDF", "c.jpg", "D.JPG", "e.jpeg", "f.png", "g.txt", "H.TXT"}) {
                MyDocsActTest.put(folder, name, 1, 1);
            }
        }
        // Extensions match case-insensitively, and TreeSet places uppercase first; Images accepts
        // .jpg but neither .jpeg nor .png.
        assertEquals("[B.PDF, a.pdf]", names(PDFHelperBase.getPDFs(), MyDocVo.TYPE_PDF));
        assertEquals("[D.JPG, c.jpg]", names(PDFHelperBase.getImages(), MyDocVo.TYPE_IMG));
        assertEquals("[H.TXT, g.txt]", names(PDFHelperBase.getTexts(), MyDocVo.TYPE_TXT));
    }
}
