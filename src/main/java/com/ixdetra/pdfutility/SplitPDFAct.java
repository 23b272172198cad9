/*
 * Shows each page of a PDF as a thumbnail grid, lets the user tap pages to mark them, and writes
 * the marked pages to a new file named by the user. One background thread loads the page images
 * and another runs the split. Both report back only through handler messages, whose what code
 * picks the step: 1 installs the grid adapter, 2 opens the result, 3 refreshes the grid, and 0 and
 * -1 report read and split errors. selectedPageList is shared by the tap listener, the adapter's
 * selection mark and the split dialog, and it holds zero-based grid positions.
 */
package com.ixdetra.pdfutility;

import android.app.AlertDialog;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.AndroidPDFHelper;
import com.ixdetra.pdfutility.helper.ITextHelper;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;

public class SplitPDFAct extends AppCompatActivity {
    int PDF_IMG_DPI = 30;

    String filePath = null;
    String fileName = null;
    /**
     * Collects grid positions whose bitmap was still null when scrolling stopped. It is a stack,
     * so the last position pushed is the first one popped.
     */
    Stack<Integer> bitmapIndexStack = new Stack<Integer>();

    PDDocument document = null;
    PDFRenderer renderer = null;
    /**
     * Replaced as a whole by the loading thread before message 1 arrives, and the grid adapter is
     * then built over this same list. getView and the scroll listener both treat a null entry as a
     * page whose image is not ready.
     */
    ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

    GridView gvPdfPage;

    LinearLayout llProcessLayout;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.split_pdf);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //setting value from previous activity
        Intent intent = getIntent();
        // These extras are put by SplitPDFFileAct, and filePath is read later by both worker
        // threads.
        filePath = intent.getStringExtra("FILE_PATH");
        fileName = intent.getStringExtra("FILE_NAME");

        //setting title
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_split);
        actionBar.setSubtitle(fileName);

        //setting progress layout
        llProcessLayout = findViewById(R.id.ll_progress_layout);
        // The progress layout stays up until the first handler message hides it.
        llProcessLayout.setVisibility(View.VISIBLE);

        //setting page grid
        gvPdfPage = findViewById(R.id.gv_pdf_page);
        gvPdfPage.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ImageAdapter adapter = (ImageAdapter) gvPdfPage.getAdapter();
                    // Tapping toggles the page. The position is boxed with new Integer so remove
                    // matches by value; remove(int) would instead drop whatever sits at that index
                    // in the list.
                    if(selectedPageList.contains(position))
                        selectedPageList.remove(new Integer(position));
                    else selectedPageList.add(position);

                    // Redraws the grid so getView shows or hides the selected mark for the tapped
                    // page.
                    adapter.notifyDataSetChanged();
                }
            }
        );
        gvPdfPage.setOnScrollListener(
            new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Work is done only when scrolling stops, so positions passed during a fling
                    // are not queued.
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        int first=gvPdfPage.getFirstVisiblePosition();
                        int last=gvPdfPage.getLastVisiblePosition();

                        //queue visible pages that have no image yet
                        ImageAdapter adapter = (ImageAdapter)gvPdfPage.getAdapter();
                        // Walks from last to first so the first visible page ends on top of the
                        // stack. For example, with positions 4 to 9 visible, 9 is pushed first and
                        // 4 last.
                        for(int i=last; i>=first; i--) {
                            Bitmap bitmap = adapter.getItem(i);
                            if(bitmap==null)
                                bitmapIndexStack.push(i);
                        }
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    //nothing
                }
            }
        );

        //getting page images
        new Thread() {
            public void run() {
                // A message obtained from the handler already targets it, so sendMessage hands the
                // result to the main thread.
                Message msg = handler.obtainMessage();

                try {
                    // If this throws, bitmapList keeps its empty initial list and message 0 is
                    // sent.
                    bitmapList = AndroidPDFHelper.getImagesOfPDF(SplitPDFAct.this, filePath);

                    msg.what = 1;
                } catch (Exception e) {
                    Log.e("ERROR", Log.getStackTraceString(e));
                    msg.what = 0;
                }

                // The message is sent in both outcomes, so the progress layout is hidden either
                // way.
                handler.sendMessage(msg);
            }
        }.start();

        ADHelper.settingAdEx(SplitPDFAct.this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.split, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id==android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.action_split) {

            final EditText etInput = new EditText(this);
            etInput.setSingleLine();

            AlertDialog.Builder builder = new AlertDialog.Builder(SplitPDFAct.this);
            builder.setMessage(getString(R.string.msg_input_split_file));
            builder.setView(etInput);
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }
            );

            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String input = etInput.getText().toString();
                            // Only an exactly empty string is rejected. In that case the dialog
                            // still closes and no thread is started.
                            if("".equals(input)) {
                                Toast.makeText(
                                        SplitPDFAct.this,
                                        getString(R.string.msg_plz_input_file),
                                        Toast.LENGTH_LONG
                                ).show();
                            } else {
                                llProcessLayout.setVisibility(View.VISIBLE);
                                // Copied here, so taps while the split runs leave its pages alone.
                                final ArrayList<Integer> pageList = new ArrayList<Integer>(selectedPageList);

                                new Thread() {
                                    public void run() {
                                        Bundle bundle = new Bundle();
                                        Message msg = handler.obtainMessage();

                                        try {
                                            // Positions are sorted ascending before the split, so
                                            // taps on 5, 2 and 7 reach the helper as 2, 5 and 7.
                                            // The list is not checked here and may be empty.
                                            Collections.sort(pageList);
                                            // The returned path travels in the message bundle to
                                            // the message 2 branch, which opens it.
                                            String path = ITextHelper.split(filePath, pageList, input);

                                            bundle.putString("FILE_PATH", path);
                                            msg.setData(bundle);

                                            msg.what = 2;
                                        } catch (Exception e) {
                                            Log.e("ERROR", Log.getStackTraceString(e));
                                            // -1 makes the handler show the split error toast.
                                            msg.what = -1;
                                        }

                                        handler.sendMessage(msg);
                                    }
                                }.start();

                            }
                        }
                    }
            );

            builder.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one grid cell per page from the shared bitmap list and reads selectedPageList from
     * the activity to draw the selection mark.
     */
    private class ImageAdapter extends ArrayAdapter<Bitmap> {
        public ArrayList<Bitmap> items;
        private ArrayList<Integer> runTheadPos = new ArrayList<Integer>();

        public ImageAdapter(Context context, int textViewResourceId,  ArrayList<Bitmap> objects) {
            super(context, textViewResourceId, objects);

            items = objects;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled cell is reused and only inflated when none is given, so every field below
            // must be set on each call.
            if(view==null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.split_pdf_grid_item, null);
            }

            Bitmap bitmap = items.get(position);

            //page number
            TextView tvPage = view.findViewById(R.id.tv_page);
            // Positions are zero-based, so position 0 is shown as page 1.
            tvPage.setText(String.valueOf(position+1));

            //loading text
            TextView tvLoading = view.findViewById(R.id.tv_loading);
            // The loading label is shown while the page's bitmap is null.
            if(bitmap==null) tvLoading.setVisibility(View.VISIBLE);
            else tvLoading.setVisibility(View.GONE);

            //selected mark
            ImageView ivSeleced = view.findViewById(R.id.iv_seleced);
            if(selectedPageList.contains(position)) ivSeleced.setVisibility(View.VISIBLE);
            else ivSeleced.setVisibility(View.GONE);

            //setting image
            ImageView ivImage = view.findViewById(R.id.iv_image);
            ivImage.setImageBitmap(bitmap);

            return view;
        }
    }

    ArrayList<Integer> selectedPageList = new ArrayList<Integer>();
    /**
     * Created with no looper argument while the activity is being built, so it runs on the main
     * thread and can touch views for messages sent by the worker threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if(msg.what==-1) {
                Toast.makeText(
                    SplitPDFAct.this,
                    getString(R.string.err_spliting),
                    Toast.LENGTH_LONG
                ).show();
            } else if(msg.what==0) {
                Toast.makeText(
                        SplitPDFAct.this,
                        getString(R.string.err_reading),
                        Toast.LENGTH_LONG
                ).show();
            } else if(msg.what==1) {
                ImageAdapter adapter = new ImageAdapter(SplitPDFAct.this, 0, bitmapList);
                gvPdfPage.setAdapter(adapter);
            } else if(msg.what==2) {
                try {
                    String path = msg.getData().getString("FILE_PATH");
                    File file = new File(path);
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(file), "application/pdf");
                    // With NO_HISTORY, the viewer is not kept in the back stack once the user
                    // leaves it.
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    Intent intent = Intent.createChooser(target, getString(R.string.open));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Error", Log.getStackTraceString(e));
                    Toast.makeText(
                            SplitPDFAct.this,
                            getString(R.string.err_no_pdf),
                            Toast.LENGTH_LONG).show();
                }
            } else if(msg.what==3) {
                ImageAdapter adapter = (ImageAdapter) gvPdfPage.getAdapter();
                adapter.notifyDataSetChanged();
            }

            // Runs after every message code, including the error codes, so the progress layout
            // never stays up after a worker reports.
            llProcessLayout.setVisibility(View.GONE);
        }
    };
}
