/*
 * Lists the PDF files found by PDFBoxHelper, lets the user pick one, and starts SplitPDFAct with
 * its path and name. The list starts in date order with the date icon tinted as selected. Either
 * sort icon re-sorts the same list in place, installs a fresh adapter and swaps the tints. The
 * pick is kept both in selectedVo and in the isSelected flag of that item, and leaving the screen
 * shows an interstitial ad first.
 */
package com.ixdetra.pdfutility;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class SplitPDFFileAct extends AppCompatActivity implements View.OnClickListener {
    ImageView ivSortName, ivSortDate;
    /**
     * Re-sorting reorders this same list of objects, so selectedVo and its isSelected flag survive
     * a sort.
     */
    ArrayList<PDFVo> PDFList = null;
    ListView lvPdf;
    PDFVo selectedVo = null;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.split_pdf_file);

        //change action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_split);

        //setting name sort image
        ivSortName = findViewById(R.id.iv_sort_name);
        // The tints mark the current sort order. Date order is applied first, so its icon starts
        // as selected.
        ivSortName.setColorFilter(getColor(R.color.unselected));
        ivSortName.setOnClickListener(this);

        //setting date sort image
        ivSortDate = findViewById(R.id.iv_sort_date);
        ivSortDate.setColorFilter(getColor(R.color.selected));
        ivSortDate.setOnClickListener(this);

        //get PDFVo List and setting listView
        PDFList = PDFBoxHelper.getPdfFiles(this);
        Collections.sort(PDFList, new PDFSortDate());
        PDFAdapter adapter = new PDFAdapter(this, 0, PDFList);
        lvPdf = findViewById(R.id.lv_pdf);
        lvPdf.setAdapter(adapter);

        lvPdf.setOnItemClickListener(
            new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    PDFAdapter adapter = (PDFAdapter)lvPdf.getAdapter();

                    //getting selected pdfVo
                    PDFVo pdfVo = adapter.getItem(position);

                    //set current selected vo status
                    if(selectedVo!=null) selectedVo.isSelected = false;
                    // The previous item's flag is cleared before the new one is set, so at most
                    // one item is flagged.
                    selectedVo = pdfVo;
                    selectedVo.isSelected = true;

                    //reset list view
                    adapter.notifyDataSetChanged();
                }
            }
        );

        ADHelper.settingAdEx(SplitPDFFileAct.this);
        // The interstitial is loaded here and shown from onBackPressed.
        ADHelper.loadAdmobInterstitialAd(SplitPDFFileAct.this);
    }

    public void onBackPressed() {
        // The ad is requested before finishing. The home button also ends up here.
        ADHelper.displayInterstitial();
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.split_file, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id==android.R.id.home) {
            // There is no return here, so control goes on past the select check and ends in the
            // super call.
            onBackPressed();
        }

        if(id==R.id.action_select) {
            // Without a pick, a toast asks for a file and nothing starts.
            if(selectedVo!=null) {
                Intent intent = new Intent(SplitPDFFileAct.this, SplitPDFAct.class);
                intent.putExtra("FILE_PATH", selectedVo.path);
                intent.putExtra("FILE_NAME", selectedVo.name);
                startActivity(intent);
            } else {
                Toast.makeText(
                        SplitPDFFileAct.this,
                        getString(R.string.msg_select_pdf_file),
                        Toast.LENGTH_LONG)
                .show();
            }
        }

        // The super result is returned even after the select action has been handled.
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
        // Clicks are told apart by comparing against the two icon views.
        if(v.equals(ivSortName)) {
            Collections.sort(PDFList, new PDFSortName());
            // A new adapter is installed rather than notifying the old one. Any earlier selection
            // still shows, since the flags live on the items.
            PDFAdapter adapter = new PDFAdapter(this, 0, PDFList);
            lvPdf.setAdapter(adapter);

            ivSortName.setColorFilter(getColor(R.color.selected));
            ivSortDate.setColorFilter(getColor(R.color.unselected));
        } else if(v.equals(ivSortDate)) {
            Collections.sort(PDFList, new PDFSortDate());
            PDFAdapter adapter = new PDFAdapter(this, 0, PDFList);
            lvPdf.setAdapter(adapter);

            ivSortName.setColorFilter(getColor(R.color.unselected));
            ivSortDate.setColorFilter(getColor(R.color.selected));
        }
    }
}
