/*
 * Lets the user pick PDF files in a chosen order and merge them into one new file, which it then
 * offers to open. The list comes from PDFBoxHelper.getPdfFiles and is shown sorted by date, and
 * two icons re-sort it by name or by date. Tapping a row toggles it in selectedPDFList, and the
 * selected entries are numbered 1..n in tap order through each PDFVo's selectedIndex. The merge
 * menu action asks for a file name and runs ITextHelper.merge on a background thread. The outcome
 * is posted to handler, which hides the progress layout and either shows an error or opens a
 * chooser to view the result.
 */
package com.ixdetra.pdfutility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.ITextHelper;
import com.ixdetra.pdfutility.helper.PDFBoxHelper;
import com.ixdetra.pdfutility.vo.PDFSortDate;
import com.ixdetra.pdfutility.vo.PDFSortName;
import com.ixdetra.pdfutility.vo.PDFVo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MergePDFsAct extends AppCompatActivity implements View.OnClickListener{
    /**
     * Every PDF shown in the list; the sort icons reorder it in place, so it and the adapter
     * always share one order.
     */
    ArrayList<PDFVo> PDFList = null;
    /**
     * Files in the order they were tapped; merge receives them in this order.
     */
    ArrayList<PDFVo> selectedPDFList = new ArrayList<>();
    LinearLayout llProcessLayout;
    ListView lvPdf;
    ImageView ivSortName, ivSortDate;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_pdfs);

        // Empty VM policy so file:// URIs can be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(R.string.menu_merge);

        ivSortName = findViewById(R.id.iv_sort_name);
        ivSortName.setColorFilter(getColor(R.color.unselected));
        ivSortName.setOnClickListener(this);
        ivSortDate = findViewById(R.id.iv_sort_date);
        // Date order is the starting sort, so the date icon starts highlighted.
        ivSortDate.setColorFilter(getColor(R.color.selected));
        ivSortDate.setOnClickListener(this);

        llProcessLayout = findViewById(R.id.ll_progress_layout);

        PDFList = PDFBoxHelper.getPdfFiles(this);
        Collections.sort(PDFList, new PDFSortDate());

        PDFAdapter adapter = new PDFAdapter(this, 0, PDFList);
        lvPdf = findViewById(R.id.lv_pdf);
        lvPdf.setAdapter(adapter);

        lvPdf.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View vi, int position, long id) {
                PDFAdapter adapter = ((PDFAdapter)lvPdf.getAdapter());
                PDFVo vo = adapter.getItem(position);
                // selectedIndex 0 means not selected, and a positive value is the 1-based position
                // in selectedPDFList; tapping A, B and C gives 1, 2 and 3.
                if( vo.selectedIndex == 0){
                    selectedPDFList.add(vo);
                    vo.selectedIndex = selectedPDFList.size();
                }
                else{
                    // Removing an entry shifts later ones down, so the loop renumbers them: with
                    // A=1, B=2 and C=3, deselecting B leaves A=1 and C=2.
                    selectedPDFList.remove(vo);
                    vo.selectedIndex = 0;
                    for(int idx = 0; idx < selectedPDFList.size(); idx++){
                        PDFVo vo2 = selectedPDFList.get(idx);
                        vo2.selectedIndex = idx + 1;
                    }
                }
                // Redraws the rows so the new numbers show.
                adapter.notifyDataSetChanged();
            }
        });

        ADHelper.settingAdEx(this);
        ADHelper.loadAdmobInterstitialAd(this);
    }

    @Override
    public void onBackPressed() {
        // ADHelper.displayInterstitial is called before the normal back handling closes the
        // activity.
        ADHelper.displayInterstitial();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v.equals(ivSortName)){
            // The list is reordered in place and a new adapter wraps the same list; selectedIndex
            // stays on each PDFVo, so selected files keep their numbers after a re-sort.
            Collections.sort(PDFList, new PDFSortName());
            PDFAdapter adapter = new PDFAdapter(this, 0, PDFList);
            lvPdf.setAdapter(adapter);
            ivSortName.setColorFilter(getColor(R.color.selected));
            ivSortDate.setColorFilter(getColor(R.color.unselected));
        }
        else if(v.equals(ivSortDate)){
            Collections.sort(PDFList, new PDFSortDate());
            PDFAdapter adapter = new PDFAdapter(this, 0, PDFList);
            lvPdf.setAdapter(adapter);
            ivSortName.setColorFilter(getColor(R.color.unselected));
            ivSortDate.setColorFilter(getColor(R.color.selected));
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.merge, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar up arrow takes the same path as back, including the
                // displayInterstitial call.
                onBackPressed();
                break;
            case R.id.action_merge:
                // A single-line text field serves as the dialog body for the output file name.
                final EditText etInput = new EditText(this);
                etInput.setSingleLine();
                AlertDialog.Builder builder = new AlertDialog.Builder(MergePDFsAct.this);
                builder.setMessage(getString(R.string.msg_input_merge_file));
                builder.setView(etInput);
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String fileName = etInput.getText().toString();
                        // Only an exactly empty name is rejected; a name made only of spaces is
                        // still passed to merge.
                        if("".equals(fileName)){
                            Toast.makeText(MergePDFsAct.this,
                                    getString(R.string.msg_plz_input_file), Toast.LENGTH_LONG).show();
                        }else{
                            // The progress layout is shown before the thread starts and is hidden
                            // by handler once a message arrives.
                            llProcessLayout.setVisibility(View.VISIBLE);
                            new Thread() {
                                @Override
                                public void run() {
                                    Bundle bd = new Bundle();
                                    // The message is obtained from handler, so it is delivered to
                                    // handleMessage on the thread that created the activity rather
                                    // than on this worker thread.
                                    Message msg = handler.obtainMessage();
                                    try{
                                        String mergedFilePath = ITextHelper.merge(selectedPDFList, fileName);
                                        bd.putString("FILE_PATH", mergedFilePath);
                                        msg.setData(bd);
                                        // what 1 means success, with the output path in the bundle
                                        // under FILE_PATH; what 0 means merge threw.
                                        msg.what = 1;
                                    } catch (Exception e) {
                                        Log.e("ERROR", Log.getStackTraceString(e));
                                        // Any exception from merge is logged and becomes what 0,
                                        // and no path is sent.
                                        msg.what = 0;
                                    }
                                    handler.sendMessage(msg);
                                }
                            }.start();
                        }
                    }
                });
                builder.show();
                // Returning true consumes the event, so super.onOptionsItemSelected is not reached
                // for the merge action.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the worker's result on the activity's thread, where the toast, the activity start
     * and the visibility change are made.
     */
    Handler handler = new  Handler(){
        public void handleMessage(Message msg){
            if(msg.what==0) {
                Toast.makeText(MergePDFsAct.this, getString(R.string.err_merging), Toast.LENGTH_LONG).show();
            }
            else if(msg.what==1) {
                Bundle bd = msg.getData();
                String strFilePath = bd.getString("FILE_PATH");

                File file = new File(strFilePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent chooser = Intent.createChooser(intent, MergePDFsAct.this.getString(R.string.open));
                try {
                    startActivity(chooser);
                } catch (Exception e) {
                    Log.e("Error", Log.getStackTraceString(e));
                    Toast.makeText(MergePDFsAct.this, getString(R.string.err_no_pdf),
                            Toast.LENGTH_LONG).show();
                }
            }
            // Runs for both message values, so the progress layout is hidden after success and
            // after failure alike.
            llProcessLayout.setVisibility(View.GONE);
        };
    };
}
