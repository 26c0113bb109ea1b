/*
 * Robolectric tests that drive ActivityMain against the local HTTPS server Start.launch starts,
 * reading rows through Start.row as "title | description | button". Downloads run by hand: the
 * started-service intent is taken from the shadow application and MyIntentService.onHandleIntent
 * runs on the test thread. The main looper is then idled so the local broadcasts arrive. Billing
 * comes from the IabHelper stub, which reports billing unavailable.
 */
package com.pelriro;

import static com.pelriro.Start.idle;
import static com.pelriro.Start.launch;
import static com.pelriro.Start.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import es.itbook.toyplanet.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    private void download(ActivityMain activity, int position) {
        // Clearing first makes getNextStartedService return the service this click starts, not one
        // queued earlier.
        shadowOf(app).clearStartedServices();
        activity.adapterCatalog.getView(position, null, activity.gridView).findViewById(R.id.download_button)
                .performClick();
        runStartedDownload();
    }

    private void runStartedDownload() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), intent.getComponent().getClassName());
        // Calling onHandleIntent directly runs the download synchronously instead of on
        // IntentService's worker thread.
        Robolectric.buildIntentService(MyIntentService.class, intent).create().get().onHandleIntent(intent);
        // LocalBroadcastManager delivers through a main-looper handler, so messages arrive only
        // once the looper is idled.
        idle();
    }

    @Test
    public void launchShowsTheCatalogAndHidesTheSplash() throws Exception {
        ActivityMain activity = launch().get();
        assertEquals(4, activity.gridView.getCount());
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash is hidden by main-looper work due within two seconds, so it is still visible
        // before the clock advances.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void searchMatchesAnyCaseAndNoMatchOpensTheDialog() throws Exception {
        ActivityMain activity = launch().get();
        // Matching ignores case: "AB" keeps only Abril, and lowercase "consolas" keeps two rows.
        activity.refreshView("AB");
        assertEquals("Abril | Juguetes n. 1 | Descargar", row(activity, 0));
        assertEquals(1, activity.gridView.getCount());
        activity.refreshView("consolas");
        assertEquals(2, activity.gridView.getCount());
        activity.refreshView("zz");
        // A query with no match opens this dialog; its negative button restores all four rows once
        // the looper runs.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No hay revistas", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(4, activity.gridView.getCount());
    }

    @Test
    public void categoryKeepsOnlyItsMagazines() throws Exception {
        ActivityController<ActivityMain> controller = launch();
        ActivityMain.setCategory("juguetes");
        // The category and the flag are static; the flag is set only around pause and resume, so
        // that resume applies the category.
        ActivityMain.setShouldRefresh(true);
        controller.pause().resume();
        ActivityMain.setShouldRefresh(false);
        assertEquals(2, controller.get().gridView.getCount());
        // Filtering keeps catalog order: Mayo stays second, after Abril.
        assertEquals("Mayo", controller.get().adapterCatalog.getItem(1).getTitle());
    }

    @Test
    public void columnsFollowTheOrientationAndBackKeepsTheActivity() throws Exception {
        ActivityController<ActivityMain> controller = launch();
        ActivityMain activity = controller.get();
        assertEquals(1, activity.gridView.getNumColumns());
        RuntimeEnvironment.setQualifiers("+land");
        // The same ActivityMain object is checked afterwards, so its grid must take two columns
        // without being recreated.
        controller.configurationChange();
        idle();
        assertEquals(2, activity.gridView.getNumColumns());

        // Back moves the task to the background instead of finishing.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storeOffShowsThePriceOfAPaidMagazineDisabled() throws Exception {
        // With billing unavailable, the paid Mayo isn't purchased and falls to
        // ListAdapterCatalog's disabled price branch.
        assertEquals("Mayo | Juguetes n. 2 | 1,99 EUR (disabled)", row(launch().get(), 1));
    }

    @Test
    public void downloadFromTheRowUntilItShowsDownloaded() throws Exception {
        ActivityMain activity = launch().get();
        download(activity, 0);
        assertTrue(new File(app.getFilesDir(), "n1.pdf").isFile());
        // The row turns Descargada only after the broadcast has been handled.
        assertEquals("Abril | Juguetes n. 1 | Descargada (disabled)", row(activity, 0));

        // The bucket has no n4.pdf
        download(activity, 3);
        assertFalse(new File(app.getFilesDir(), "n4.pdf").exists());
        // The failed fetch still clears the preference, so the row offers Descargar again.
        assertNull(preferences.getString(ActivityMain.PREF_DESCARGANDO, null));
        assertEquals("Julio | Consolas n. 4 | Descargar", row(activity, 3));
    }

    @Test
    public void launchRestartsAnUnfinishedDownload() throws Exception {
        preferences.edit().putString(ActivityMain.PREF_DESCARGANDO, "n3.pdf").commit();
        ActivityMain activity = launch().get();
        // Descargando because the row's PDF name matches the preference.
        assertEquals("Junio | Consolas n. 3 | Descargando (disabled)", row(activity, 2));
        Intent intent = shadowOf(app).getNextStartedService();
        // The first started service is BroadcastService; its start command starts MyIntentService
        // for n3.pdf and stops itself.
        assertTrue(shadowOf(Robolectric.buildService(BroadcastService.class, intent).create().startCommand(0, 1).get())
                .isStoppedBySelf());
        runStartedDownload();
        assertEquals("Junio | Consolas n. 3 | Descargada (disabled)", row(activity, 2));
        // None is left unfinished now: the service starts nothing
        Robolectric.buildService(BroadcastService.class, intent).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void libraryListsThePdfsAndOpensOne() throws Exception {
        ActivityMain activity = launch().get();
        activity.findViewById(R.id.library_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The library opens through startActivityForResult with request code 1.
        assertEquals(1, started.requestCode);
        File pdf = new File(app.getFilesDir(), "n1.pdf");
        // Created before LibraryActivity is built, since the folder is listed only in onCreate.
        pdf.createNewFile();
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class, started.intent).setup().get();
        shadowOf(library.getListView()).performItemClick(0);
        Intent view = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getPath(), view.getData().getPath());
    }

    @Test
    public void linksOpenInTheSiteAppOrAsAPlainView() throws Exception {
        ActivityMain activity = launch().get();
        // Only Facebook's app is installed, so Twitter and the web link expect a plain ACTION_VIEW
        // without package or NEW_TASK flag.
        shadowOf(app.getPackageManager()).addPackage("com.facebook.katana");
        int[] urls = {R.string.url_facebook, R.string.url_twitter, R.string.url_web};
        for (int which = 0; which < urls.length; which++) {
            activity.findViewById(R.id.links_button).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Opciones", shadowOf(dialog).getTitle());
            // The test expects the dialog's items in the urls array's order.
            shadowOf(dialog).clickOnItem(which);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(activity.getString(urls[which]), intent.getDataString());
            assertEquals(which == 0 ? "com.facebook.katana" : null, intent.getPackage());
            assertEquals(which == 0, (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
