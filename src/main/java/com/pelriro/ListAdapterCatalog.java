/*
 * Binds each Magazine to a row: the title through ArrayAdapter's own text binding, then the number
 * description and one button. The button's state comes from the magazine's flags and from the PDF
 * name recorded in PREF_DESCARGANDO.
 */
package com.pelriro;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelriro.util.IabHelper;

import es.itbook.toyplanet.R;

import java.util.ArrayList;

/**
 * A row a magazine, with one button: download for a free or purchased magazine, else its price.
 */
public class ListAdapterCatalog extends ArrayAdapter<Magazine> {
    public ListAdapterCatalog(Context context, int resource, ArrayList<Magazine> magazines, Utils utils,
                              IabHelper mHelper, CoversListener listener) {
        // Passing R.id.title makes ArrayAdapter put each Magazine's toString, its title, into that
        // view.
        super(context, resource, R.id.title, magazines);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        final Magazine magazine = getItem(position);
        ((TextView) row.findViewById(R.id.number_description)).setText(magazine.getNumberDescription());

        Button button = row.findViewById(R.id.download_button);
        // With nothing pending the default is "", which only a magazine with an empty namePDF
        // would match.
        String downloading = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(ActivityMain.PREF_DESCARGANDO, "");
        // Rows are reused, so every branch starts from a disabled button and only the download
        // branch enables it.
        button.setEnabled(false);
        // Checks run in order: a paid, unpurchased magazine that is downloading shows Descargando,
        // not its price.
        if (magazine.isDownloaded()) {
            button.setText(R.string.descargada);
        } else if (magazine.getNamePDF().equals(downloading)) {
            button.setText(R.string.descargando);
        } else if (magazine.getProductIdentifier().length() == 0 || magazine.isPurchased()) {
            button.setText(R.string.descargar);
            button.setEnabled(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row itself isn't changed here; it shows Descargando only once rebound
                    // after MyIntentService has written the preference.
                    getContext().startService(new Intent(getContext(), MyIntentService.class)
                            .putExtra(ActivityMain.DIFUSION_NOMBRE_ZIP, magazine.getNamePDF()));
                }
            });
        } else {
            button.setText(magazine.getPrice());
        }
        return row;
    }
}
