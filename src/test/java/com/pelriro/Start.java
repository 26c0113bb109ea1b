package com.pelriro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import es.itbook.toyplanet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AwsServer;

/** The start, not a test: launches ActivityMain on the stand-in server and prints the grid's rows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches ActivityMain and waits for the catalog in the grid. */
    static ActivityController<ActivityMain> launch() throws Exception {
        AwsServer.start();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        for (int i = 0; i < 300 && controller.get().adapterCatalog == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return controller;
    }

    /** title | number description | button, as the grid shows a row. */
    static String row(ActivityMain activity, int position) {
        View row = activity.adapterCatalog.getView(position, null, activity.gridView);
        TextView button = row.findViewById(R.id.download_button);
        return ((TextView) row.findViewById(R.id.title)).getText() + " | "
                + ((TextView) row.findViewById(R.id.number_description)).getText() + " | " + button.getText()
                + (button.isEnabled() ? "" : " (disabled)");
    }

    @Test
    public void start() throws Exception {
        ActivityMain activity = launch().get();
        for (int i = 0; i < activity.gridView.getCount(); i++) {
            System.out.println(row(activity, i));
        }
    }
}
