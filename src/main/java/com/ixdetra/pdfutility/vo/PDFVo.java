/*
 * Holds one PDF found on storage, with selection state and display formatting of its added date
 * and size.
 */
package com.ixdetra.pdfutility.vo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

//PDF Vo
public class PDFVo extends BaseVo {
    public String path;
    public String name;
    public int size;
    public Date addedDate;

    /**
     * Per-item selection state. This class only sets the defaults: not selected, index 0.
     */
    public int selectedIndex = 0;
    public boolean isSelected = false;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private DecimalFormat dfKb = new DecimalFormat("###,###");
    private DecimalFormat dfMb = new DecimalFormat("###,###.#");

    public PDFVo(String path, String name, int size, Date addedDate) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.addedDate = addedDate;
    }

    /**
     * Returns an empty string when addedDate is null, otherwise a yyyy-MM-dd string.
     */
    public String getAddedDateStr() {
        return (addedDate!=null? sdf.format(addedDate):"");
    }

    /**
     * Same bands as MyDocVo.getSizeStr: 500 bytes gives 1 KB, 2,048 gives 2 KB, and 3,145,728
     * gives 3 MB because the pattern drops a zero decimal.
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
