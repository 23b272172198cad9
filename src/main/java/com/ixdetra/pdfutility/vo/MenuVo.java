/*
 * Holds two int ids, strId and iconId, set by the constructor.
 */
package com.ixdetra.pdfutility.vo;

public class MenuVo {
    public int strId;
    public int iconId;

    public MenuVo(int strId, int iconId) {
        this.strId = strId;
        this.iconId = iconId;
    }
}
