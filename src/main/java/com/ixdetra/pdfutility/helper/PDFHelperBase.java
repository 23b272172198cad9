/*
 * Gathers the app's file chores. It finds PDFs on shared storage through the MediaStore, lists and
 * writes the app's own PDF, image and text files under a fixed external-storage folder, and picks
 * file and folder names that don't collide with existing ones. Two static slots carry a PDF
 * selection and a bitmap list between callers. Each getter returns a copy and empties its slot, so
 * a stored value is read once. saveBitmap and saveTexts pass their names through getFilePath
 * before writing.
 */
package com.ixdetra.pdfutility.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.ixdetra.pdfutility.vo.MyDocVo;
import com.ixdetra.pdfutility.vo.PDFVo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PDFHelperBase {
    /**
     * Root of all app output. The three subfolders below sit under it, and getPdfFiles uses them
     * to leave the app's own files out of the storage scan.
     */
    final static String FOLDER_PATH = "/storage/emulated/0/PDFUtility/";

    final static  String PDFS_FOLDER_PATH = FOLDER_PATH + "PDFs/";
    final static  String IMGS_FOLDER_PATH = FOLDER_PATH + "Images/";
    final static  String TXTS_FOLDER_PATH = FOLDER_PATH + "Texts/";

    /**
     * Shared static state read by getSelectedPDFs. It grows with each setSelectedPDF call until
     * that getter drains it.
     */
    private static ArrayList<PDFVo> selectedPdfList = new ArrayList<>();
    private static ArrayList<Bitmap> bitmapList = new ArrayList<>();

    /**
     * Appends rather than replaces, so adding the same item twice stores it twice.
     */
    public static void setSelectedPDF(PDFVo pdfVo) {
        selectedPdfList.add(pdfVo);
    }
    /**
     * The copy is taken before clear, so the caller keeps the items. A second call with no new set
     * calls returns an empty list.
     */
    public static ArrayList<PDFVo> getSelectedPDFs() {
        ArrayList<PDFVo> result = new ArrayList<>(selectedPdfList);
        selectedPdfList.clear();
        return result;
    }

    /**
     * Replaces the held list with a new list, so later changes to the caller's list don't reach
     * it. The Bitmap objects themselves are the same references.
     */
    public static void setBitmapListForPDF(ArrayList<Bitmap> bitmaps) {
        bitmapList = new ArrayList<>(bitmaps);
    }
    /**
     * One-shot read like getSelectedPDFs: it returns the held bitmaps and leaves the slot empty.
     */
    public static ArrayList<Bitmap> getBitmapListForPDF() {
        ArrayList<Bitmap> result = new ArrayList<>(bitmapList);
        bitmapList.clear();
        return result;
    }

    //Retrieves PDF Files from External Storage
    public static ArrayList<PDFVo> getPdfFiles(Context context){
        // The result is newest first, following the DATE_ADDED DESC sort of the query. A null
        // cursor yields an empty list.
        ArrayList<PDFVo> pdfFiles = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        Uri fileUri = MediaStore.Files.getContentUri("external");

        final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MIME_TYPE};

        List<String> extensions = new ArrayList<String>();
        extensions.add("pdf");

        // Extensions are mapped to MIME types so rows can be matched on the MediaStore MIME
        // column. With only pdf listed, this holds the single PDF type.
        List<String> allowedTypes = new ArrayList<String>();
        for (String extension : extensions) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            allowedTypes.add(mime);
        }

        final String order = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
        // No selection is passed, so every file row comes back and the filtering happens in the
        // loop below.
        Cursor cursor = contentResolver.query(fileUri, columns, null, null, order);

        while (cursor != null && cursor.moveToNext()){
            int idColumn =   cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataColumn =   cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int mimeTypeColumn =  cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
            int titleColumn =  cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            int displayNameColumn =  cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int dateAddedColumn =  cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            int sizeColumn =  cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

            int id = cursor.getInt(idColumn);
            String data = cursor.getString(dataColumn);
            String mimeType = cursor.getString(mimeTypeColumn);
            String title = cursor.getString(titleColumn);
            String displayName = cursor.getString(displayNameColumn);
            long dateAdded = cursor.getLong(dateAddedColumn);
            int size = cursor.getInt(sizeColumn);

            // Rows with no MIME type or another type are dropped. PDFs whose path starts with the
            // app's PDFs, Images or Texts folder are skipped as well.
            if(mimeType != null && allowedTypes.contains(mimeType)) {
                if(!data.startsWith(PDFS_FOLDER_PATH)&&!data.startsWith(IMGS_FOLDER_PATH)&&!data.startsWith(TXTS_FOLDER_PATH)){
                    // DATE_ADDED is in seconds, so it is scaled to milliseconds for Date; for
                    // example, 1,000 becomes 1,000,000. The TITLE column, not the display name,
                    // becomes the name.
                    pdfFiles.add(new PDFVo(data, title, size, new Date(dateAdded*1000L)));
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return pdfFiles;
    }

    /**
     * Returns filePath plus a dot plus type. If that file exists, it tries (1) through (999)
     * before the dot and returns the first free name. For example, with a.pdf and a(1).pdf
     * present, ("a", "pdf") gives a(2).pdf. Nothing is created here, so the name is only known to
     * be free at the moment of the check.
     */
    public static String getFilePath(String filePath, String type){
        String newFilePath = filePath+"."+type;
        File file = new File(newFilePath);
        if(file.exists()&&file.isFile()){
            String reFilePath = null;
            for(int i=1;i<=999;i++){
                reFilePath = filePath+"("+i+")."+type;
                File fi = new File(reFilePath);
                if(fi.exists()||fi.isFile()){
                    reFilePath = null;
                }else{
                    break;
                }
            }

            // All 999 numbered names are taken, so it falls back to an underscore followed by the
            // current time in milliseconds, before the extension.
            if(reFilePath==null){
                reFilePath = filePath+"_"+Calendar.getInstance().getTime().getTime()+"."+type;
            }

            newFilePath = reFilePath;
        }

        return newFilePath;
    }

    /**
     * Same scheme as getFilePath for directories, without an extension. If folderPath exists as a
     * directory, it returns the first free folderPath(n) for n from 1 to 999, and otherwise
     * folderPath, an underscore and the millisecond time. A plain file at that path does not cause
     * a rename.
     */
    public static String getFolderPath(String folderPath){
        File folder = new File(folderPath);
        if(folder.exists()&&folder.isDirectory()){
            String reFolderPath = null;
            for(int i=1;i<=999;i++){
                reFolderPath = folderPath+"("+i+")";
                File fi = new File(reFolderPath);
                if(fi.exists()||fi.isDirectory()){
                    reFolderPath = null;
                }else{
                    break;
                }
            }

            if(reFolderPath==null){
                reFolderPath = folderPath+"_"+Calendar.getInstance().getTime().getTime();
            }

            folderPath = reFolderPath;
        }

        return folderPath;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to a collision-free name in the Images folder and
     * returns that path. Any exception is logged and rethrown.
     */
    public static String saveBitmap(Bitmap bitmap, String imgName) throws Exception
    {
        String imgPath = getFilePath(IMGS_FOLDER_PATH+imgName, "jpg");

        OutputStream fOut = null;
        File folder = new File(IMGS_FOLDER_PATH);
        File file = new File(imgPath);
        try
        {
            // Creates the Images folder, with any missing parents, on first save.
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            file.createNewFile();
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        }catch(Exception e){
            Log.e("ERROR", Log.getStackTraceString(e));
            throw e;
        }finally
        {
            // The bitmap is recycled whether or not the write succeeded, so the caller must not
            // draw or reuse it after this call.
            try { if (bitmap!= null) bitmap.recycle(); } catch (Exception e) { }

            try { if (fOut != null) fOut.close(); } catch (Exception e) { }
        }

        return imgPath;
    }

    /**
     * Text counterpart of saveBitmap: writes texts into a new .txt file in the Texts folder with
     * FileWriter's default charset and returns its path. Failures are logged and rethrown.
     */
    public static String saveTexts(String texts, String txtName) throws Exception
    {
        String txtPath = getFilePath(TXTS_FOLDER_PATH+txtName, "txt");

        FileWriter fOut = null;
        File folder = new File(TXTS_FOLDER_PATH);
        File file = new File(txtPath);
        try
        {
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            file.createNewFile();
            fOut = new FileWriter(file);
            fOut.write(texts);
            fOut.flush();
        }catch(Exception e){
            Log.e("ERROR", Log.getStackTraceString(e));
            throw e;
        }finally
        {
            try { if (fOut != null) fOut.close(); } catch (Exception e) { }
        }

        return txtPath;
    }

    public static boolean createFolder(){
        return true;
    }

    /**
     * Lists files ending in .pdf, in any letter case, from the app's PDFs folder as MyDocVo items.
     * A missing folder gives an empty list. File.listFiles guarantees no order, so sort with
     * PDFSortDate or PDFSortName where order matters.
     */
    public static ArrayList<MyDocVo> getPDFs(){
        ArrayList<MyDocVo> list = new ArrayList<>();

        File folder = new File(PDFS_FOLDER_PATH);
        File[] files = null;
        if (folder.exists() && folder.isDirectory()) {
            files = folder.listFiles(new FilenameFilter() {
                public boolean accept(File directory, String fileName) {
                    return fileName.toLowerCase().endsWith(".pdf");
                }
            });

            for(File f : files){
                try {
                    String name = f.getName();
                    int size = (int) f.length();
                    Date date = new Date(f.lastModified());
                    list.add(new MyDocVo(MyDocVo.TYPE_PDF, name, date, size, f.getAbsolutePath()));
                }catch (Exception e){
                    // A file that fails is logged and skipped, so the remaining files are still
                    // listed.
                    Log.e("ERROR", Log.getStackTraceString(e));
                }
            }
        }

        return list;
    }

    /**
     * Same walk as getPDFs over the Images folder, matching only .jpg, the extension saveBitmap
     * writes.
     */
    public static ArrayList<MyDocVo> getImages(){
        ArrayList<MyDocVo> list = new ArrayList<>();

        File folder = new File(IMGS_FOLDER_PATH);
        File[] files = null;
        if (folder.exists() && folder.isDirectory()) {
            files = folder.listFiles(new FilenameFilter() {
                public boolean accept(File directory, String fileName) {
                    return fileName.toLowerCase().endsWith(".jpg");
                }
            });

            for(File f : files){
                try {
                    String name = f.getName();
                    int size = (int) f.length();
                    Date date = new Date(f.lastModified());
                    list.add(new MyDocVo(MyDocVo.TYPE_IMG, name, date, size, f.getAbsolutePath()));
                }catch (Exception e){
                    Log.e("ERROR", Log.getStackTraceString(e));
                }
            }
        }

        return list;
    }

    /**
     * Same walk over the Texts folder for .txt files, the extension saveTexts writes.
     */
    public static ArrayList<MyDocVo> getTexts(){
        ArrayList<MyDocVo> list = new ArrayList<>();

        File folder = new File(TXTS_FOLDER_PATH);
        File[] files = null;
        if (folder.exists() && folder.isDirectory()) {
            files = folder.listFiles(new FilenameFilter() {
                public boolean accept(File directory, String fileName) {
                    return fileName.toLowerCase().endsWith(".txt");
                }
            });

            for(File f : files){
                try {
                    String name = f.getName();
                    int size = (int) f.length();
                    Date date = new Date(f.lastModified());
                    list.add(new MyDocVo(MyDocVo.TYPE_TXT, name, date, size, f.getAbsolutePath()));
                }catch (Exception e){
                    Log.e("ERROR", Log.getStackTraceString(e));
                }
            }
        }

        return list;
    }

}
