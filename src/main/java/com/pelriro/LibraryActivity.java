/*
 * Lists every file name in the app's private files folder, PDF or not, read once in onCreate, so a
 * file added later shows only after the activity is recreated.
 */
package com.pelriro;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * The downloaded magazines: the PDFs in the files folder. Tapping one opens it.
 */
public class LibraryActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fileList()));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The list holds bare names, so the path is rebuilt against the same files folder before
        // ACTION_VIEW hands it to a PDF viewer.
        File pdf = new File(getFilesDir(), (String) l.getItemAtPosition(position));
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"));
    }
}
