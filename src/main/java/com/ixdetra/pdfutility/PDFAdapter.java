/*
 * Renders PDFVo items as rows showing a round badge, name, added date and size. The badge reflects
 * each item's selection state and its selectedIndex.
 */
package com.ixdetra.pdfutility;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixdetra.pdfutility.vo.PDFVo;

import java.util.ArrayList;

public class PDFAdapter extends ArrayAdapter<PDFVo> {

    public PDFAdapter(Context context, int resource, ArrayList<PDFVo> pdfs) {
        super(context, resource, pdfs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_item_pdf, null);
        }

        PDFVo vo = getItem(position);

        TextView tvPDF = convertView.findViewById(R.id.tv_pdf);
        // If selectedIndex is 0, the badge says "PDF", grey when isSelected is false and red when
        // it is true. Any other index shows the number in red whatever isSelected is; for example,
        // 2 shows "2". A recycled row is given new text, color and background in every case.
        if (vo.selectedIndex == 0 && !vo.isSelected) {
            tvPDF.setText("PDF");
            tvPDF.setTextColor(Color.parseColor("#999999"));
            tvPDF.setBackgroundResource(R.drawable.circle_gray);
        } else if (vo.selectedIndex == 0 && vo.isSelected) {
            tvPDF.setText("PDF");
            tvPDF.setTextColor(Color.parseColor("#FF0000"));
            tvPDF.setBackgroundResource(R.drawable.circle_red);
        } else {
            tvPDF.setText(String.valueOf(vo.selectedIndex));
            tvPDF.setTextColor(Color.parseColor("#FF0000"));
            tvPDF.setBackgroundResource(R.drawable.circle_red);
        }

        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(vo.name);

        TextView tvAddedDate = convertView.findViewById(R.id.tv_added_date);
        tvAddedDate.setText(vo.getAddedDateStr());

        TextView tvSize = convertView.findViewById(R.id.tv_size);
        tvSize.setText(vo.getSizeStr());

        return convertView;
    }
}
