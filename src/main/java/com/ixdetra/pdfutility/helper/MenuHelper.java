/*
 * Builds the fixed list of main-menu entries, each pairing a title string resource with an icon
 * drawable.
 */
package com.ixdetra.pdfutility.helper;

import com.ixdetra.pdfutility.R;
import com.ixdetra.pdfutility.vo.MenuVo;

import java.util.ArrayList;

/**
 * メニュー関係のHelperクラス
 *
 */
public class MenuHelper {


    /**
     * データを取得します。
     */
    public static ArrayList<MenuVo> getMenuList() {
        // A new list is built on every call, holding five entries in the order they are added.
        ArrayList<MenuVo> list = new ArrayList<>();
        list.add(new MenuVo(R.string.menu_merge, R.drawable.menu_merge2));
        list.add(new MenuVo(R.string.menu_split, R.drawable.menu_split2));
        list.add(new MenuVo(R.string.menu_image, R.drawable.menu_image));
        list.add(new MenuVo(R.string.menu_text, R.drawable.menu_text));
        list.add(new MenuVo(R.string.menu_my_doc, R.drawable.menu_my_doc));
        return list;
    }

}
