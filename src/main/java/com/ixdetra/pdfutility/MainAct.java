/*
 * Shows the app's home screen as a grid of menu entries from MenuHelper, each drawn as an icon and
 * a label; tapping an entry opens the activity that matches its string resource id. On creation it
 * asks for storage write permission if it is missing, and it ends the process if that request
 * comes back without a grant. Pressing back opens a yes/no exit dialog that embeds a view from
 * ADHelper, and "yes" ends the process.
 */
package com.ixdetra.pdfutility;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixdetra.pdfutility.helper.ADHelper;
import com.ixdetra.pdfutility.helper.MenuHelper;
import com.ixdetra.pdfutility.vo.MenuVo;

import java.util.ArrayList;

public class MainAct extends AppCompatActivity{
    private GridView gvMenu;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two uses must agree or the result is ignored.
     */
    private static final int REQUEST_WRITE_STORAGE = 112 ;
    /**
     * Binds each MenuVo to a main_grid_item view, putting iconId into the ImageView and strId into
     * the TextView.
     */
    private class MenuAdapter extends ArrayAdapter<MenuVo> {

        /**
         * resource is passed on to ArrayAdapter, but getView inflates its own layout, so the 0
         * that onCreate passes has no effect here.
         */
        public MenuAdapter(Context context, int resource, ArrayList<MenuVo> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;


            // Reuses the recycled view when the GridView supplies one, and inflates a new
            // main_grid_item only when there is none.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.main_grid_item, null);
            }

            MenuVo vo = getItem(position);

            ImageView iv = v.findViewById(R.id.iv_icon);
            iv.setImageResource(vo.iconId);

            TextView tv = v.findViewById(R.id.tv_name);
            // strId is a string resource id, so setText(int) looks up the text; the click handler
            // compares against this same id.
            tv.setText(vo.strId);
            return v;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        // Ask for the write permission if it is not granted yet
        if (!hasPermission) {
            // The answer arrives later in onRequestPermissionsResult, and the grid below is built
            // right away either way.
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE  }, REQUEST_WRITE_STORAGE);
        }

        gvMenu = findViewById(R.id.gv_menu);

        MenuAdapter adapter = new MenuAdapter(this, 0, MenuHelper.getMenuList());
        gvMenu.setAdapter(adapter);

        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View vi, int position, long id) {
                // Reads the tapped entry back from the adapter by position rather than from a
                // separately kept list.
                MenuVo vo = ((MenuAdapter)gvMenu.getAdapter()).getItem(position);
                // Dispatch is by the entry's string resource id; an entry whose strId matches none
                // of these five ids does nothing when tapped.
                if( vo.strId == R.string.menu_merge){
                    Intent intent = new Intent(MainAct.this, MergePDFsAct.class);
                    startActivity(intent);
                }
                else if( vo.strId == R.string.menu_split){
                    Intent intent = new Intent(MainAct.this, SplitPDFFileAct.class);
                    startActivity(intent);
                }
                else if( vo.strId == R.string.menu_image){
                    Intent intent = new Intent(MainAct.this, ExtractImageForPDFFileAct.class);
                    startActivity(intent);
                }
                else if( vo.strId == R.string.menu_text){
                    Intent intent = new Intent(MainAct.this, ExtractTextForPDFFileAct.class);
                    startActivity(intent);
                }
                else if( vo.strId == R.string.menu_my_doc){
                    Intent intent = new Intent(MainAct.this, MyDocsAct.class);
                    startActivity(intent);
                }
            }
        });
        ADHelper.initRectangleAd(MainAct.this);
        ADHelper.settingAdEx(MainAct.this);
    }

    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainAct.this);
        builder.setMessage(getString(R.string.msg_exit));
        // The dialog body is the view returned by ADHelper.getRectangleAd, shown beneath the exit
        // message.
        builder.setView(ADHelper.getRectangleAd(this));
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                System.exit(0);
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_WRITE_STORAGE is handled; results for any other request code are passed to
        // super and nothing more.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    // Any outcome other than a grant for the first requested permission ends the
                    // process, and that includes the empty arrays from a cancelled request.
                    System.exit(0);
                }
            }
        }
    }
}
