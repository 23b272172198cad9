/*
 * Lists the PDF files returned by PDFBoxHelper.getPdfFiles, lets the user sort them by name or
 * date and pick one, then opens ExtractImageAct for the pick from the action bar. The selection is
 * kept in the isSelected flag on each PDFVo together with the selectedVo field. Sorting reorders
 * the same PDFList in place, so a pick survives a re-sort. Backing out calls the interstitial ad
 * helper before leaving.
 */
package com.ixdetra.pdfutility;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.PDFBoxHelper;
import com.ixdetra.pdfutility.vo.PDFSortDate;
import com.ixdetra.pdfutility.vo.PDFSortName;
import com.ixdetra.pdfutility.vo.PDFVo;

import java.util.ArrayList;
import java.util.Collections;

public class ExtractImageForPDFFileAct extends AppCompatActivity implements View.OnClickListener {
    
    LinearLayout        llProcessLayout;
    
    ListView            lvPdf;
    ArrayList<PDFVo>    PDFList     = null;
    PDFVo               selectedVo    = null;
    
    ImageView       ivSortName;
    ImageView       ivSortDate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_image_for_pdf_file);
        
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_image);

        ivSortName  = this.findViewById(R.id.iv_sort_name);
        // The colour filters mark which sort is active; date starts selected to match the initial
        // sort below.
        ivSortName.setColorFilter(getColor(R.color.unselected));
        ivSortName.setOnClickListener(this);
        
        ivSortDate  = this.findViewById(R.id.iv_sort_date);
        ivSortDate.setColorFilter(getColor(R.color.selected));
        ivSortDate.setOnClickListener(this);
        
        llProcessLayout = this.findViewById(R.id.ll_progress_layout);
        
        // 처음 로딩 시 날짜순으로 정렬 한다.
        PDFList     = PDFBoxHelper.getPdfFiles(this);
        // PDFList is kept as a field because onClick re-sorts this same list later.
        Collections.sort(PDFList, new PDFSortDate());
        
        PDFAdapter adapter  = new PDFAdapter(this, 0, PDFList);
        
        lvPdf = this.findViewById(R.id.lv_pdf);
        lvPdf.setAdapter(adapter);
        lvPdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                PDFAdapter adapter  = (PDFAdapter) lvPdf.getAdapter();
                PDFVo          vo       = adapter.getItem(position);
                
                // Only one item may be selected: the previous pick is cleared before the new one
                // is flagged, and notifyDataSetChanged makes the list rebind its rows.
                if(selectedVo != null) {
                    selectedVo.isSelected = false;
                }
                
                selectedVo      = vo;
                selectedVo.isSelected = true;
                
                adapter.notifyDataSetChanged();
            }
        });

        ADHelper.settingAdEx(this);
        // The ad is loaded once when the screen is created; onBackPressed later calls
        // displayInterstitial.
        ADHelper.loadAdmobInterstitialAd(this);
    }
    
    @Override
    public void onBackPressed() {
        // The ad call comes before super.onBackPressed, which finishes the activity.
        ADHelper.displayInterstitial();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.extract_image_for_pdf_file, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_select) {
            // The extras use the keys ExtractImageAct reads in onCreate; with nothing picked, only
            // a toast is shown.
            if(selectedVo != null) {
                Intent intent = new Intent(ExtractImageForPDFFileAct.this, ExtractImageAct.class);
                intent.putExtra("FILE_PATH", selectedVo.path);
                intent.putExtra("FILE_NAME", selectedVo.name);

                startActivity(intent);
            } else {
                Toast.makeText(this, getString(R.string.msg_select_pdf_file), Toast.LENGTH_LONG).show();
            }
        }
        // Falls through to super for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onClick(View v) {
        if(v.equals(ivSortName)) {
            // Sorts PDFList in place and installs a fresh adapter over it; the selected PDFVo
            // keeps its flag because it is the same object.
            Collections.sort(PDFList, new PDFSortName());
            PDFAdapter adapter  = new PDFAdapter(this, 0, PDFList);
            lvPdf.setAdapter(adapter);
            
            // Swaps the colour filters so only the name icon shows as selected.
            ivSortName.setColorFilter(getColor(R.color.selected));
            ivSortDate.setColorFilter(getColor(R.color.unselected));
        } else if(v.equals(ivSortDate)) {
            Collections.sort(PDFList, new PDFSortDate());
            PDFAdapter adapter  = new PDFAdapter(this, 0, PDFList);
            lvPdf.setAdapter(adapter);
            
            ivSortName.setColorFilter(getColor(R.color.unselected));
            ivSortDate.setColorFilter(getColor(R.color.selected));
        }
    }
}
