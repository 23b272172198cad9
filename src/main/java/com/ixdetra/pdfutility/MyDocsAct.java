/*
 * Browses the app's saved PDFs, images and text files on one screen that moves between three
 * levels, tracked in selectedType: a list of three folder rows, a file list for PDFs or texts, and
 * an image grid. Clicking a folder row either swaps the ListView's adapter or hides the list and
 * shows the grid. The "..." entry, the back key and the grid's pathless item each return to the
 * folder list. File entries open in an outside viewer through a chooser, long clicks delete after
 * a confirmation, and two icons re-sort the active list by name or date.
 */
package com.ixdetra.pdfutility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.PDFHelperBase;
import com.ixdetra.pdfutility.vo.MyDocVo;
import com.ixdetra.pdfutility.vo.PDFSortDate;
import com.ixdetra.pdfutility.vo.PDFSortName;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyDocsAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows both the folder rows and the PDF or text files; moving between levels replaces its
     * adapter rather than changing the adapter's data.
     */
    ListView lvDoc;
    GridView gvImage;
    /**
     * Filled once in onCreate and sorted in place, so the order the user picks lasts across visits
     * to a folder for the life of this activity.
     */
    ArrayList<MyDocVo> pdfList, imgList, txtList;
    /**
     * Which level is on screen: TYPE_FOLDER for the folder rows, TYPE_PDF or TYPE_TXT for lvDoc
     * showing that list, TYPE_IMG for the grid. The click, back and sort handlers all branch on
     * it, so any path that changes an adapter or a view's visibility must set it too.
     */
    int selectedType = MyDocVo.TYPE_FOLDER;
    ArrayList<MyDocVo> folderList = new ArrayList<>();
    ImageView ivSortName, ivSortDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_docs);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.menu_my_doc);

        // Three fixed folder rows of TYPE_FOLDER; their labels are what the click handler matches on.
        folderList.add(new MyDocVo(MyDocVo.TYPE_FOLDER, getString(R.string.folder_pdfs)));
        folderList.add(new MyDocVo(MyDocVo.TYPE_FOLDER, getString(R.string.folder_imgs)));
        folderList.add(new MyDocVo(MyDocVo.TYPE_FOLDER, getString(R.string.folder_txts)));
        // The "..." entry at the top of each list leads back to the folder list
        pdfList = PDFHelperBase.getPDFs();
        pdfList.add(0, new MyDocVo(MyDocVo.TYPE_FOLDER, "..."));
        imgList = PDFHelperBase.getImages();
        imgList.add(0, new MyDocVo(MyDocVo.TYPE_FOLDER, "..."));
        txtList = PDFHelperBase.getTexts();
        txtList.add(0, new MyDocVo(MyDocVo.TYPE_FOLDER, "..."));
        ivSortName = findViewById(R.id.iv_sort_name);
        // Both sort icons start grey because the folder level has nothing to sort.
        ivSortName.setColorFilter(getColor(R.color.unselected));
        ivSortName.setOnClickListener(this);
        ivSortDate = findViewById(R.id.iv_sort_date);
        ivSortDate.setColorFilter(getColor(R.color.unselected));
        ivSortDate.setOnClickListener(this);

        lvDoc = findViewById(R.id.lv_doc);
        // Resource id 0 is passed because MyDocAdapter inflates its own row layout and never uses
        // it.
        lvDoc.setAdapter(new MyDocAdapter(this, 0, folderList));
        lvDoc.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read from lvDoc at click time because it is replaced at each
                // level change.
                MyDocAdapter adapter = (MyDocAdapter) lvDoc.getAdapter();
                final MyDocVo vo = adapter.getItem(position);
                // Only PDF and text rows can be deleted here. Folder rows and the "..." entry,
                // TYPE_FOLDER, do nothing, but the long click is still consumed by returning true.
                if (vo.type == MyDocVo.TYPE_PDF || vo.type == MyDocVo.TYPE_TXT) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyDocsAct.this);
                    builder.setMessage(getString(R.string.msg_delete));
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The entry is removed from both lists because the row may come from
                            // either, and remove leaves the other list unchanged. The row
                            // disappears even if the file deletion that follows fails, since a
                            // failure is only logged.
                            pdfList.remove(vo);
                            txtList.remove(vo);
                            adapter.notifyDataSetChanged();
                            try {
                                File file = new File(vo.path);
                                file.delete();
                            } catch (Exception e){
                                Log.e("Error", Log.getStackTraceString(e));
                            }
                        }
                    });
                    builder.show();
                }

                return true;
            }
        });
        lvDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyDocAdapter adapter = (MyDocAdapter) lvDoc.getAdapter();
                MyDocVo vo = adapter.getItem(position);
                // At the folder level, a row is matched by its label text. Entering any folder
                // sorts it by date first.
                if (selectedType == MyDocVo.TYPE_FOLDER) {
                    if (getString(R.string.folder_pdfs).equals(vo.name)) {
                        selectedType = MyDocVo.TYPE_PDF;
                        Collections.sort(pdfList, new PDFSortDate());
                        lvDoc.setAdapter(new MyDocAdapter(MyDocsAct.this, 0, pdfList));
                    } else if (getString(R.string.folder_imgs).equals(vo.name)) {
                        selectedType = MyDocVo.TYPE_IMG;
                        Collections.sort(imgList, new PDFSortDate());
                        // Images show in the grid, so the list is hidden while TYPE_IMG is active
                        // and has to be made visible again on every way back.
                        gvImage.setAdapter(new ImageAdapter(MyDocsAct.this, 0, imgList));
                        lvDoc.setVisibility(View.GONE);
                        gvImage.setVisibility(View.VISIBLE);
                    } else if (getString(R.string.folder_txts).equals(vo.name)) {
                        selectedType = MyDocVo.TYPE_TXT;
                        Collections.sort(txtList, new PDFSortDate());
                        lvDoc.setAdapter(new MyDocAdapter(MyDocsAct.this, 0, txtList));
                    }
                    // The highlight matches the date sort just applied; it is set even if the
                    // label matched none of the three folders.
                    ivSortName.setColorFilter(getColor(R.color.unselected));
                    ivSortDate.setColorFilter(getColor(R.color.selected));
                } else {
                    // Inside a folder, TYPE_FOLDER is the "..." entry that leads back to the folder
                    // list.
                    if (vo.type == MyDocVo.TYPE_FOLDER) {
                        selectedType = MyDocVo.TYPE_FOLDER;
                        lvDoc.setAdapter(new MyDocAdapter(MyDocsAct.this, 0, folderList));
                        ivSortName.setColorFilter(getColor(R.color.unselected));
                        ivSortDate.setColorFilter(getColor(R.color.unselected));
                    } else if (vo.type == MyDocVo.TYPE_PDF) {
                        try {
                            File file = new File(vo.path);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once
                            // the user leaves it. Any exception while opening is logged and
                            // reported in a toast.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.open));
                            startActivity(chooser);
                        } catch (Exception e) {
                            Log.e("Error", Log.getStackTraceString(e));
                            Toast.makeText(MyDocsAct.this, getString(R.string.err_no_pdf), Toast.LENGTH_LONG).show();
                        }
                    } else if (vo.type == MyDocVo.TYPE_IMG) {
                    } else if (vo.type == MyDocVo.TYPE_TXT) {
                        try {
                            File file = new File(vo.path);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Same flow as for PDFs, but with the text/plain type and its own
                            // error message.
                            intent.setDataAndType(Uri.fromFile(file), "text/plain");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.open));
                            startActivity(chooser);
                        } catch (Exception e) {
                            Log.e("Error", Log.getStackTraceString(e));
                            Toast.makeText(MyDocsAct.this, getString(R.string.err_no_txt), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // The listeners set on lvDoc above read this field only when the user clicks, and by then
        // it has been assigned.
        gvImage = findViewById(R.id.gv_image);
        gvImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ImageAdapter adapter = (ImageAdapter) gvImage.getAdapter();
                final MyDocVo vo = adapter.getItem(position);
                // Only image cells can be deleted; the long click on the back entry does nothing
                // but is still consumed.
                if (vo.type == MyDocVo.TYPE_IMG) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyDocsAct.this);
                    builder.setMessage(getString(R.string.msg_delete));
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Images live only in imgList, so only that list is updated before the
                            // file is deleted.
                            imgList.remove(vo);
                            adapter.notifyDataSetChanged();
                            try {
                                File file = new File(vo.path);
                                file.delete();
                            } catch (Exception e){
                                Log.e("Error", Log.getStackTraceString(e));
                            }
                        }
                    });
                    builder.show();
                }

                return true;
            }
        });
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageAdapter adapter = (ImageAdapter) gvImage.getAdapter();
                MyDocVo vo = adapter.getItem(position);
                // An item with no path is treated as the way back, the same test ImageAdapter uses
                // to draw the folder-up icon. Going back must show the list again and hide the
                // grid.
                if (vo.path == null) {
                    selectedType = MyDocVo.TYPE_FOLDER;
                    lvDoc.setAdapter(new MyDocAdapter(MyDocsAct.this, 0, folderList));
                    lvDoc.setVisibility(View.VISIBLE);
                    gvImage.setVisibility(View.GONE);
                    ivSortName.setColorFilter(getColor(R.color.unselected));
                    ivSortDate.setColorFilter(getColor(R.color.unselected));
                } else {
                    try {
                        File file = new File(vo.path);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The image/jpeg type is sent for every image, whatever the file's actual
                        // format.
                        intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.open));
                        startActivity(chooser);
                    } catch (Exception e) {
                        Log.e("Error", Log.getStackTraceString(e));
                        Toast.makeText(MyDocsAct.this, getString(R.string.err_no_img), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The interstitial loaded here is displayed from onBackPressed when the user leaves from
        // the folder level.
        ADHelper.settingAdEx(this);
        ADHelper.loadAdmobInterstitialAd(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    public void onBackPressed() {
        // From the folder level, back shows the interstitial and then leaves the activity.
        if (selectedType == MyDocVo.TYPE_FOLDER) {
            ADHelper.displayInterstitial();
            super.onBackPressed();
        } else {
            // From inside any folder, back returns to the folder list. The grid is hidden in case
            // the image folder was open.
            selectedType = MyDocVo.TYPE_FOLDER;
            lvDoc.setAdapter(new MyDocAdapter(MyDocsAct.this, 0, folderList));
            lvDoc.setVisibility(View.VISIBLE);
            ivSortName.setColorFilter(getColor(R.color.unselected));
            ivSortDate.setColorFilter(getColor(R.color.unselected));
            gvImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up button calls the superclass back handling directly, so it leaves from any
                // level and skips both the return to the folder list and the interstitial.
                super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each sort icon re-sorts the list shared with the click handlers in place and installs a
        // fresh adapter on it. The "..." entry is sorted along with the files, so where it lands
        // depends on the comparator.
        if (v.equals(ivSortName)) {
            if (selectedType == MyDocVo.TYPE_PDF) {
                Collections.sort(pdfList, new PDFSortName());
                MyDocAdapter adapter = new MyDocAdapter(this, 0, pdfList);
                lvDoc.setAdapter(adapter);
            } else if (selectedType == MyDocVo.TYPE_IMG) {
                Collections.sort(imgList, new PDFSortName());
                gvImage.setAdapter(new ImageAdapter(this, 0, imgList));
            } else if (selectedType == MyDocVo.TYPE_TXT) {
                Collections.sort(txtList, new PDFSortName());
                MyDocAdapter adapter = new MyDocAdapter(this, 0, txtList);
                lvDoc.setAdapter(adapter);
            }
            // At the folder level no list is sorted, and both icons stay grey.
            if (selectedType == MyDocVo.TYPE_FOLDER) {
                ivSortName.setColorFilter(getColor(R.color.unselected));
                ivSortDate.setColorFilter(getColor(R.color.unselected));
            } else {
                ivSortName.setColorFilter(getColor(R.color.selected));
                ivSortDate.setColorFilter(getColor(R.color.unselected));
            }
        } else if (v.equals(ivSortDate)) {
            if (selectedType == MyDocVo.TYPE_PDF) {
                Collections.sort(pdfList, new PDFSortDate());
                MyDocAdapter adapter = new MyDocAdapter(this, 0, pdfList);
                lvDoc.setAdapter(adapter);
            } else if (selectedType == MyDocVo.TYPE_IMG) {
                Collections.sort(imgList, new PDFSortDate());
                gvImage.setAdapter(new ImageAdapter(this, 0, imgList));
            } else if (selectedType == MyDocVo.TYPE_TXT) {
                Collections.sort(txtList, new PDFSortDate());
                MyDocAdapter adapter = new MyDocAdapter(this, 0, txtList);
                lvDoc.setAdapter(adapter);
            }
            if (selectedType == MyDocVo.TYPE_FOLDER) {
                ivSortName.setColorFilter(getColor(R.color.unselected));
                ivSortDate.setColorFilter(getColor(R.color.unselected));
            } else {
                ivSortName.setColorFilter(getColor(R.color.unselected));
                ivSortDate.setColorFilter(getColor(R.color.selected));
            }
        }
    }

    /**
     * Renders folder rows and PDF or text rows with one layout, picking the icon by type and
     * showing date and size only for files.
     */
    public class MyDocAdapter extends ArrayAdapter<MyDocVo> {
        public MyDocAdapter(Context context, int resource, ArrayList<MyDocVo> docs) {
            super(context, resource, docs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; otherwise a new one is inflated with no parent.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.my_doc_list_item, null);
            }

            MyDocVo vo = getItem(position);

            ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
            if (vo.type == MyDocVo.TYPE_PDF) {
                ivIcon.setImageResource(R.drawable.pdf);
            } else if (vo.type == MyDocVo.TYPE_IMG) {
                ivIcon.setImageResource(R.drawable.image);
            } else if (vo.type == MyDocVo.TYPE_TXT) {
                ivIcon.setImageResource(R.drawable.text);
            } else {
                ivIcon.setImageResource(R.drawable.folder);
            }

            TextView tvName = convertView.findViewById(R.id.tv_name);
            tvName.setText(vo.name);

            TextView tvDate = convertView.findViewById(R.id.tv_date);
            TextView tvSize = convertView.findViewById(R.id.tv_size);
            // Visibility is set both ways because a recycled row may previously have shown the
            // other kind of entry.
            if (vo.type == MyDocVo.TYPE_FOLDER) {
                tvDate.setVisibility(View.GONE);
                tvSize.setVisibility(View.GONE);
            } else {
                tvDate.setVisibility(View.VISIBLE);
                tvSize.setVisibility(View.VISIBLE);

                tvDate.setText(vo.getDateStr());
                tvSize.setText(vo.getSizeStr());
            }

            return convertView;
        }
    }

    /**
     * Inner class of the activity, so the inflater and resources come from the activity itself. It
     * keeps its own reference to the list it was built on and reads cells from it by position.
     */
    private class ImageAdapter extends ArrayAdapter<MyDocVo> {
        public ArrayList<MyDocVo> items;
        public ImageAdapter(Context context, int resource, ArrayList<MyDocVo> objects) {
            super(context, resource, objects);
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.my_docs_grid_item, null);
            }

            MyDocVo vo = items.get(position);
            ImageView ivImage = convertView.findViewById(R.id.iv_image);
            Bitmap bitmap = null;
            if (vo.path != null) {
                // The full image file is decoded on every bind. The color filter is cleared
                // because a recycled cell may still carry the grey tint from the back entry.
                bitmap = BitmapFactory.decodeFile(vo.path);
                ivImage.clearColorFilter();
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.folder_up);
                // The folder-up icon is tinted grey so it stands apart from the thumbnails.
                ivImage.setColorFilter(Color.parseColor("#aaaaaa"));
            }
            ivImage.setImageBitmap(bitmap);

            return convertView;
        }
    }
}
