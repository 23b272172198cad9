/*
 * Shows the images that PDFBoxHelper.extractImages pulls from one PDF in a grid, and lets the user
 * save one of them and open it in an image viewer. onCreate reads the PDF path and name from the
 * launching Intent, shows the progress layout and starts a worker thread. That thread stores the
 * result in bitmapList and posts a status code to handler, which runs on the main thread. Tapping
 * a cell asks for a file name, saves a copy of that bitmap and posts code 3 so handler can offer a
 * viewer for the saved file.
 */
package com.ixdetra.pdfutility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.PDFBoxHelper;

import java.io.File;
import java.util.ArrayList;

public class ExtractImageAct extends AppCompatActivity {
    
    
    GridView gvImage;
    LinearLayout llProcessLayout;
    
    String   filePath   = null;
    String   fileName   = null;
    
    /**
     * Written by the worker thread and read by handler only after the code 1 message arrives; the
     * message hand-off orders the write before the read.
     */
    ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extract_image);
        
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        
        Intent intent = getIntent();
        // ExtractImageForPDFFileAct puts both extras under these same keys; filePath feeds the
        // extraction and fileName only the subtitle.
        this.filePath = intent.getStringExtra("FILE_PATH");
        this.fileName = intent.getStringExtra("FILE_NAME");
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_image);
        actionBar.setSubtitle(fileName);
        
        
        gvImage = this.findViewById(R.id.gv_image);
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                
                final EditText etInput = new EditText(ExtractImageAct.this);
                etInput.setSingleLine();
                
                AlertDialog.Builder builder = new AlertDialog.Builder(ExtractImageAct.this);
                builder.setMessage(getString(R.string.msg_input_image_file));
                builder.setView(etInput);
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // This local shadows the fileName field: it is the name typed for the
                        // image, not the PDF's name. An empty entry only shows a toast, and
                        // nothing is saved.
                        String fileName = etInput.getText().toString();
                        if("".equals(fileName)) {
                            Toast.makeText(ExtractImageAct.this, getString(R.string.msg_plz_input_file), Toast.LENGTH_LONG).show();
                            return;
                        }
                        
                        try {
                            ImageAdapter adapter = (ImageAdapter) gvImage.getAdapter();
                            Bitmap bmp = adapter.getItem(position);
                            // copy with mutable set to true yields a separate bitmap, so the one
                            // held by the adapter and drawn in the grid is not the object handed
                            // to saveBitmap.
                            Bitmap bmpCopy = bmp.copy(bmp.getConfig(), true);
                            // The returned path travels in the Bundle to handler's code 3 branch;
                            // any exception in this block becomes code -1 instead.
                            String imagePath = PDFBoxHelper.saveBitmap(bmpCopy, fileName);

                            Bundle bundle = new Bundle();
                            bundle.putString("FILE_PATH", imagePath);

                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            msg.setData(bundle);

                            handler.sendMessage(msg);

                        } catch (Exception e) {
                            Message msg = handler.obtainMessage();
                            msg.what   = -1;
                            handler.sendMessage(msg);
                        }
                    }
                });
                
                builder.show();
            }
        });
        

        llProcessLayout = this.findViewById(R.id.ll_progress_layout);
        llProcessLayout.setVisibility(View.VISIBLE);
        
        Thread thread = new Thread() {
            public void run() {
                // The message is obtained before the try, so every outcome posts exactly one
                // message and the progress layout is always hidden afterwards.
                Message msg = handler.obtainMessage();
                try {

                    bitmapList = PDFBoxHelper.extractImages(filePath);

                    // A null result makes size() throw, which the catch below reports as code 0.
                    if(bitmapList.size() > 0) {
                        msg.what   = 1;
                    } else {
                        msg.what   = 2;
                    }
                } catch (Exception e) {
                    Log.e("ERROR", Log.getStackTraceString(e));
                    msg.what   = 0;
                }
                handler.sendMessage(msg);
            }
        }; thread.start();

        ADHelper.settingAdEx(this);
    }
    
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper and may touch views. Codes: -1 save failed, 0 extraction failed, 1
     * images found, 2 none found, 3 image saved.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == -1) {
                Toast.makeText(ExtractImageAct.this, getString(R.string.msg_cannot_save_file), Toast.LENGTH_LONG).show();
            } else if(msg.what == 0) {
                Toast.makeText(ExtractImageAct.this, getString(R.string.err_extract_img), Toast.LENGTH_LONG).show();
            } else if(msg.what == 1) {
                ImageAdapter adapter = new ImageAdapter(ExtractImageAct.this, 0, bitmapList);
                gvImage.setAdapter(adapter);
            } else if(msg.what == 2) {
                Toast.makeText(ExtractImageAct.this, getString(R.string.err_has_not_img), Toast.LENGTH_LONG).show();
            } else if(msg.what == 3) {

                try {
                    Bundle bundle = msg.getData();
                    String imagePath = bundle.getString("FILE_PATH");
                    // A null path in the Bundle makes new File throw NullPointerException, which
                    // the catch turns into the err_no_img toast.
                    File file = new File(imagePath);

                    Intent finalIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    finalIntent.setDataAndType(Uri.fromFile(file), "image/jpeg");
                    finalIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    Intent intent = Intent.createChooser(finalIntent, "Open Image");
                    startActivity(intent);

                } catch (Exception e) {
                    Log.e("Error", Log.getStackTraceString(e));
                    Toast.makeText(ExtractImageAct.this, getString(R.string.err_no_img), Toast.LENGTH_LONG).show();
                }
            }
            
            // Runs after every code, so the save messages also hide the progress layout even
            // though they never showed it.
            llProcessLayout.setVisibility(View.GONE);
        }
    };
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home arrow acts like Back, and the call still falls through to super.
            onBackPressed();
        }
        
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * items is the same list passed to super, so getItem and getView read the same bitmaps.
     */
    private class ImageAdapter extends ArrayAdapter<Bitmap> {
        public ArrayList<Bitmap> items;
        
        public ImageAdapter(Context context, int textViewResourceId, ArrayList<Bitmap> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses a recycled cell when the grid supplies one and inflates the cell layout only
            // for new cells; each call then rebinds the bitmap at position.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.extract_image_grid_item, null);
            }
            
            Bitmap p = items.get(position);
            
            ImageView iv = v.findViewById(R.id.iv_image);
            iv.setImageBitmap(p);
            return v;
        }
    }
    
}
