// Stand-in for the image selector library (com.yuyh.library.imgsel), which no registry serves here: the picker
// screen. It lists the device's images (MediaStore), newest first, by file name, with a first row "拍照" when the
// config asks for the camera; "确定" returns the chosen paths as the ArrayList<String> extra "result" with RESULT_OK.
// The camera photo goes to the cache folder through the app's FileProvider ("<package>.fileprovider").
// Must be declared in the manifest.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ISListActivity extends Activity {

    public static final String EXTRA_CONFIG = "config";
    private static final String EXTRA_RESULT = "result";
    private static final int REQUEST_CAMERA = 1;
    /** The last returned choice, for rememberSelected. */
    private static final ArrayList<String> lastSelected = new ArrayList<>();

    private final List<String> images = new ArrayList<>();
    private ISListConfig config;
    private ListView listView;
    private Button confirm;
    private int cameraRows;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ISListConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        loadImages();

        List<String> rows = new ArrayList<>();
        if (config.needCamera) {
            rows.add("拍照");
            cameraRows = 1;
        }
        for (String path : images) {
            rows.add(new File(path).getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(config.multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // Rows are plain file names in a list, where the library shows image thumbnails in a grid.
        listView.setAdapter(new ArrayAdapter<>(this, config.multiSelect
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice, rows));
        if (config.rememberSelected) {
            for (String path : lastSelected) {
                if (images.contains(path)) {
                    listView.setItemChecked(images.indexOf(path) + cameraRows, true);
                }
            }
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < cameraRows) {
                listView.setItemChecked(position, false);
                takePhoto();
            } else if (chosen().size() > config.maxNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + config.maxNum + "张", Toast.LENGTH_SHORT).show();
            }
            showCount();
        });

        TextView title = new TextView(this);
        title.setText(config.title);
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        confirm = new Button(this);
        confirm.setOnClickListener(v -> {
            if (chosen().isEmpty()) {
                Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            } else {
                finishWith(chosen());
            }
        });
        showCount();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirm);
        setContentView(root);
    }

    /** Nothing is listed when the images cannot be read (no permission, no media store). */
    private void loadImages() {
        // All images form one list with no folder to choose, unlike the library, which groups them
        // by folder.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
        } catch (RuntimeException ignored) {
        }
    }

    private ArrayList<String> chosen() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (listView.isItemChecked(i + cameraRows)) {
                paths.add(images.get(i));
            }
        }
        return paths;
    }

    private void showCount() {
        confirm.setText("确定(" + chosen().size() + "/" + (config.multiSelect ? config.maxNum : 1) + ")");
    }

    private void takePhoto() {
        photo = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.getAbsolutePath());
            finishWith(paths);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        lastSelected.clear();
        lastSelected.addAll(paths);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }
}
