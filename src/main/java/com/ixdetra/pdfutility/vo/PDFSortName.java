/*
 * Sorts PDFVo or MyDocVo items by upper-cased name from A to Z, with the newest first when names
 * match.
 */
package com.ixdetra.pdfutility.vo;

import java.util.Comparator;

public class PDFSortName implements Comparator<BaseVo> {
    @Override
    public int compare(BaseVo o1, BaseVo o2) {
        try{
            // Mixed or other pairs compare as equal, as does any pair whose comparison throws.
            if(o1 instanceof PDFVo && o2 instanceof PDFVo) {
                PDFVo first = (PDFVo) o1;
                PDFVo second = (PDFVo) o2;
                // Upper-casing both names makes abc and ABC tie, so the date decides.
                int result = first.name.toUpperCase().compareTo(second.name.toUpperCase());
                if(result == 0){
                    return second.addedDate.compareTo(first.addedDate);
                }else{
                    return result;
                }
            } else if (o1 instanceof MyDocVo && o2 instanceof MyDocVo){
                MyDocVo first = (MyDocVo) o1;
                MyDocVo second = (MyDocVo) o2;
                int result = first.name.toUpperCase().compareTo(second.name.toUpperCase());
                if(result == 0){
                    return second.date.compareTo(first.date);
                }else{
                    return result;
                }
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }
}
