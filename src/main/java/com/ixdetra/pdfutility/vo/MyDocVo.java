/*
 * Describes one listed item (a folder, PDF, image or text file) and formats its date and size for
 * display.
 */
package com.ixdetra.pdfutility.vo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDocVo extends BaseVo {
    /**
     * Type codes. getPDFs, getImages and getTexts set 1, 2 and 3.
     */
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_IMG = 2;
    public static final int TYPE_TXT = 3;

    public int type;
    public String name;
    public Date date;
    public int size;
    public String path;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private DecimalFormat dfKb = new DecimalFormat("###,###");
    private DecimalFormat dfMb = new DecimalFormat("###,###.#");

    public MyDocVo(int type, String name, Date date, int size, String path) {
        this.type = type;
        this.name = name;
        this.date = date;
        this.size = size;
        this.path = path;
    }

    /**
     * Leaves date and path null and size 0, so getDateStr gives an empty string and getSizeStr
     * gives 0 KB.
     */
    public MyDocVo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getDateStr() {
        return (date!=null? sdf.format(date):"");
    }

    /**
     * Positive sizes under 1,024 bytes show as 1 KB. Up to 1 MiB, whole-number division is used,
     * so 1,536 gives 1 KB. Larger sizes show MB with one decimal, so 1,572,864 gives 1.5 MB.
     */
    public String getSizeStr(){
        String sizeStr = "";
        if(size<=0){
            sizeStr = "0 KB";
        }else if(size<1024) {
            sizeStr = "1 KB";
        }else if(size<1024*1024){
            sizeStr = dfKb.format(size/1024)+" KB";
        }else{
            sizeStr = dfMb.format((size/1024.0/1024.0))+" MB";
        }

        return sizeStr;
    }
}
