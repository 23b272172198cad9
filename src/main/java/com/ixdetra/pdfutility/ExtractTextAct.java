/*
 * Extracts the text of one PDF with PDFBoxHelper.extractText on a worker thread, shows it in a
 * TextView, and lets the user save it as a file and open that file in a text viewer. The worker
 * leaves the result in texts and posts a code to handler on the main thread. The save menu item
 * asks for a name, calls PDFBoxHelper.saveTexts and posts code 2 with the saved path. Codes here
 * are -1 save failed, 0 extraction failed, 1 extraction finished and 2 file saved, so 2 means
 * something different than in ExtractImageAct.
 */
package com.ixdetra.pdfutility;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.PDFBoxHelper;

import java.io.File;

public class ExtractTextAct extends AppCompatActivity {
    
    TextView tvText;
    LinearLayout llProcessLayout;
    
    String   filePath   = null;
    String   fileName   = null;
    
    /**
     * Stays null when extraction returns null; handler checks this to tell an empty result from a
     * failure.
     */
    String texts = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_text);
        
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        
        Intent intent = getIntent();
        this.filePath = intent.getStringExtra("FILE_PATH");
        this.fileName = intent.getStringExtra("FILE_NAME");
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_text);
        actionBar.setSubtitle(fileName);
        
        tvText = this.findViewById(R.id.tv_text);
        
        llProcessLayout = this.findViewById(R.id.ll_progress_layout);
        llProcessLayout.setVisibility(View.VISIBLE);
        
        Thread thread = new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                
                    String tmpTexts = PDFBoxHelper.extractText(filePath);
                    // A null result keeps texts null, yet code 1 is still sent and handler then
                    // shows err_has_not_txt instead of text.
                    if(tmpTexts != null) {
                        texts = tmpTexts;
                    }
                    
                    msg.what   = 1;
                    
                } catch (Exception e) {
                    Log.e("ERROR", Log.getStackTraceString(e));
                    msg.what   = 0;
                }
                handler.sendMessage(msg);
            }
        };
        thread.start();
        
        ADHelper.settingAdEx(this);
    }
    
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's Looper and may update views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1) {
                Toast.makeText(ExtractTextAct.this, getString(R.string.msg_cannot_save_file), Toast.LENGTH_LONG).show();
            } else if(msg.what == 0) {
                Toast.makeText(ExtractTextAct.this, getString(R.string.err_extract_text), Toast.LENGTH_LONG).show();
            } else if(msg.what == 1) {
                if(texts != null) {
                    // texts is read here only after the worker's message arrives, and that
                    // hand-off orders the write before this read.
                    tvText.setText(texts);
                } else {
                    Toast.makeText(ExtractTextAct.this, getString(R.string.err_has_not_txt), Toast.LENGTH_LONG).show();
                }
            } else if(msg.what == 2) {

                // A null path in the Bundle makes new File throw NullPointerException, which the
                // catch turns into the err_no_txt toast.
                try {
                    Bundle bundle = msg.getData();
                    String textPath = bundle.getString("FILE_PATH");
                    File file = new File(textPath);

                    Intent finalIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    finalIntent.setDataAndType(Uri.fromFile(file), "text/plain");
                    finalIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    Intent intent = Intent.createChooser(finalIntent, getString(R.string.open));
                    startActivity(intent);

                } catch (Exception e) {
                    Log.e("Error", Log.getStackTraceString(e));
                    Toast.makeText(ExtractTextAct.this, getString(R.string.err_no_txt), Toast.LENGTH_LONG).show();
                }

            }
            
            // Hides the progress layout after every code, including the save results that never
            // showed it.
            llProcessLayout.setVisibility(View.GONE);
        }
    };
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.extract_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_save) {
            final EditText etInput = new EditText(ExtractTextAct.this);
            // Prefills the PDF's own name from the FILE_NAME extra; the user may edit it.
            etInput.setText(this.fileName);
            etInput.setSingleLine();
    
            AlertDialog.Builder builder = new AlertDialog.Builder(ExtractTextAct.this);
            builder.setMessage(getString(R.string.msg_input_text_file));
            builder.setView(etInput);
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // This local shadows the fileName field; an empty entry only shows a toast,
                    // and nothing is saved.
                    String fileName = etInput.getText().toString();
                    if("".equals(fileName)) {
                        Toast.makeText(ExtractTextAct.this, getString(R.string.msg_plz_input_file), Toast.LENGTH_LONG).show();
                        return;
                    }

                    try {
                        // Runs on the main thread during the click and saves whatever texts holds,
                        // which is still null if extraction returned nothing; any exception
                        // becomes code -1.
                        String textPath = PDFBoxHelper.saveTexts(texts, fileName);

                        Bundle bundle = new Bundle();
                        bundle.putString("FILE_PATH", textPath);

                        Message msg = handler.obtainMessage();
                        // The saved path travels in the Bundle to handler's code 2 branch, which
                        // opens a chooser for it.
                        msg.what = 2;
                        msg.setData(bundle);

                        handler.sendMessage(msg);

                    } catch (Exception e) {
                        Message msg = handler.obtainMessage();
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                }
            });
    
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }
}
