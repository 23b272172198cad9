/*
 * Sorts PDFVo or MyDocVo items newest first, breaking date ties by case-insensitive name.
 */
package com.ixdetra.pdfutility.vo;

import java.util.Comparator;

public class PDFSortDate implements Comparator<BaseVo> {
    @Override
    public int compare(BaseVo o1, BaseVo o2) {
        try{
            // Mixed or other pairs compare as equal, as does any pair whose comparison throws,
            // such as one with a null date or name.
            if(o1 instanceof PDFVo && o2 instanceof PDFVo) {
                PDFVo first = (PDFVo) o1;
                PDFVo second = (PDFVo) o2;
                // Comparing second to first gives descending dates, so the newer item comes first.
                int result = second.addedDate.compareTo(first.addedDate);
                if(result == 0){
                    return first.name.toUpperCase().compareTo(second.name.toUpperCase());
                }else{
                    return result;
                }
            } else if (o1 instanceof MyDocVo && o2 instanceof MyDocVo){
                MyDocVo first = (MyDocVo) o1;
                MyDocVo second = (MyDocVo) o2;
                int result = second.date.compareTo(first.date);
                if(result == 0){
                    return first.name.toUpperCase().compareTo(second.name.toUpperCase());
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
