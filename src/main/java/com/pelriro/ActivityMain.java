/*
 * Shows the magazine catalog as a grid and keeps it in step with downloads and store purchases.
 * onCreate starts the catalog download. When the callback reports "catalog_download",
 * inicializaCompras optionally asks the billing helper for prices and ownership, then calls
 * refreshView. refreshView builds a new adapter over the managerMagazines catalog, filtered by the
 * static category and a search text. Between onResume and onPause a local broadcast receiver hands
 * messages back to callback, which marks finished issues and redraws the grid.
 */
package com.pelriro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;
import com.pelriro.util.IabException;
import com.pelriro.util.IabHelper;
import com.pelriro.util.IabResult;
import com.pelriro.util.Inventory;
import com.pelriro.util.SkuDetails;

import es.itbook.toyplanet.R;

import java.util.ArrayList;

public class ActivityMain extends FragmentActivity implements
        CoversListener {

    public static final String ACTION_PASA_DATOS = "es.itbook.pmclone2.PASA_DATOS";
    public static final String RELOAD = "recargaObjetosRevistas";
    public static final String NUEVA_DESCARGA = "revistaNueva";

    public static final String DIFUSION_REFERENCIA = "referenciaRevistaDifusion";
    public static final String DIFUSION_NOMBRE_ZIP = "nombreZipRevistaDifusion";
    public static final String DIFUSION_FIN = "finServicio";
    public static final String PREF_DESCARGANDO = "downloading";

    public ListAdapterCatalog adapterCatalog;
    public GridView gridView;
    /**
     * Reused output list of filterByCategory: it is cleared and refilled on every call, so the
     * current adapter always shows this same list instance.
     */
    ArrayList<Magazine> array_to_show = null;
    public ManagerMagazines managerMagazines;
    /**
     * Static, so the selected category is shared by every instance and can be set before
     * refreshView runs; the value of R.string.todas means no category filter.
     */
    private static String category;

    /**
     * Read on each onResume; when true the grid is rebuilt with no search text.
     */
    private static boolean shouldRefresh = false;
    public String empty_search = "";
    /**
     * Assigned only in inicializaCompras when the store is active, so it stays null otherwise and
     * is passed to the adapter as such.
     */
    private IabHelper mHelper;
    Utils utils;
    PDFBroadcastReceiver pdfBroadcastReceiver;
    private static final String TAG = "CatalogoActivity";

    public static void setCategory(String cat){
        category = cat;
    }

    public static String getCategory(){
        return category;
    }

    public static boolean isShouldRefresh() {
        return shouldRefresh;
    }

    public static void setShouldRefresh(boolean s) {
        shouldRefresh = s;
    }


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, getResources().getString(R.string.flurryKey));

        OneSignal.startInit(this).init();

        // Utils must exist before the layout choice and setNumColumns, which both query the device
        // size through it.
        utils = new Utils(this);

        if (utils.isTablet()) {
            setContentView(R.layout.activity_main_tablet);
        } else {
            setContentView(R.layout.activity_main_movil);
        }

        gridView = findViewById(R.id.gridviewcatalog);

        // The catalog manager is created before the download starts because the downloader fills
        // it and this activity reads its catalog in callback.
        managerMagazines = new ManagerMagazines(ActivityMain.this);

        // Start download magazines and call back
        DownloadMagazines downloadMagazines = new DownloadMagazines(getApplicationContext(), managerMagazines, this);
        downloadMagazines.startCatalogDownload();

        
        // Must be non-null before the first filterByCategory call, which clears it instead of
        // allocating a new list.
        array_to_show = new ArrayList<Magazine>();
        setNumColumns();

        // Defaults the filter to the "all" category so the first refresh shows the whole catalog.
        setCategory(getResources().getString(R.string.todas));
        
        Intent intent = new Intent(this, BroadcastService.class);
        this.startService(intent);

        final RelativeLayout splash = findViewById(R.id.splash);
        // Hides the splash overlay 2000 ms after creation, independent of whether the catalog has
        // loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                splash.setVisibility(View.INVISIBLE);
            }
        }, 2000);

    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurryKey));

        // A fresh receiver is created and registered on every resume and unregistered in onPause,
        // so the pair stays balanced; only intents with MyIntentService.ACTION reach it, and this
        // activity is set as its listener.
        pdfBroadcastReceiver = new PDFBroadcastReceiver();
        pdfBroadcastReceiver.setListener(this);

        // Create intent filter to recive broadcast
        IntentFilter localIntentFilter = new IntentFilter(MyIntentService.ACTION);

        // Register recive
        LocalBroadcastManager.getInstance(this).registerReceiver(pdfBroadcastReceiver, localIntentFilter);

        if (isShouldRefresh()) {
            refreshView(empty_search);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the analytics session opened in onResume, keeping start and end calls paired per
        // visible period.
        FlurryAgent.onEndSession(this);

        // Unregister receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pdfBroadcastReceiver);
    }

    private void setNumColumns(){
        int orientation = this.getResources().getConfiguration().orientation;

        // Portrait gives one column and landscape two; large devices get two in either
        // orientation. Called from onCreate and onConfigurationChanged, so rotating redraws the
        // column count without recreating the activity.
        int columns = ( orientation == Configuration.ORIENTATION_LANDSCAPE ) ? 2 : 1;

        if(utils.isBig()){
            columns = 2;
        }

        gridView.setNumColumns(columns);
    }

    public void noItems() {

        // Shown by filterByCategory when a non-empty search finds nothing; pressing OK rebuilds
        // the grid with an empty search, which lists everything in the current category.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.no_items));
        // Setting Icon to Dialog
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        // On OK, show the unfiltered catalog again
        alertDialog.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        refreshView(empty_search);
                        }
                    });

        // Showing Alert Message
        alertDialog.show();
    }

    public void inputLink(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.opciones));

        // The item index picks the URL: 0 Facebook, 1 Twitter, 2 Web.
        builder.setItems(new CharSequence[]{"Facebook", "Twitter", "Web"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                String url;
                switch (which) {
                    case 0:
                        url = getResources().getString(R.string.url_facebook);

                        // Utils.openApp is tried first; only when it returns false is the URL
                        // opened with a generic ACTION_VIEW intent.
                        if(!Utils.openApp(getBaseContext(), url)) {
                            Uri uri = Uri.parse(url);
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(facebookIntent);
                        }

                        break;
                    case 1:
                        url = getResources().getString(R.string.url_twitter);

                        if(!Utils.openApp(getBaseContext(), url)) {
                            Uri uri = Uri.parse(url);
                            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(twitterIntent);
                        }
                        break;
                    case 2:
                        url = getResources().getString(R.string.url_web);

                        if(!Utils.openApp(getBaseContext(), url)) {
                            Uri uri = Uri.parse(url);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(webIntent);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    public void refreshView(String search){
        gridView = findViewById(R.id.gridviewcatalog);
        // Builds a new adapter on each call rather than updating the old one; the adapter also
        // gets the billing helper and this activity as listener.
        adapterCatalog = new ListAdapterCatalog(this, R.layout.row_grid, filterByCategory(search), utils, mHelper, this);
        gridView.setAdapter(adapterCatalog);
    }

    private ArrayList<Magazine> filterByCategory(String search) {
        // Clearing also empties the list the previous adapter is displaying, since both use the
        // same instance.
        array_to_show.clear();

        for (Magazine magazine : managerMagazines.getCatalog()) {
            String category = ActivityMain.getCategory();

            // With the "all" category a magazine matches if the search text is empty or occurs,
            // ignoring case, in its title or number description; for example search "city" keeps a
            // title "Lego City".
            if(category.equals(getResources().getString(R.string.todas))){

                if (magazine.getTitle().toLowerCase().contains(search.toLowerCase()) || search.equals("") ||
                        magazine.getNumberDescription().toLowerCase().contains(search.toLowerCase())) {

                    array_to_show.add(magazine);
                    continue;
                }

            } else if(magazine.getCategorie().toLowerCase().contains(category.toLowerCase())){

                // Otherwise the magazine's category must contain the selected category text,
                // ignoring case, and the same search test then applies.
                if(magazine.getTitle().toLowerCase().contains(search.toLowerCase()) ||
                        search.equals("") ||
                        magazine.getNumberDescription().toLowerCase().contains(search.toLowerCase())) {

                    array_to_show.add(magazine);
                }
            }
        }

        // The no-results dialog appears only for a real search; an empty catalog with no search
        // text just yields an empty grid.
        if(array_to_show.size() == 0 && !search.equals("")){
            this.noItems();
        }

        return array_to_show;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        this.setNumColumns();
    }

    @Override
    public void callback(String msg) {

        // The catalog finished downloading: prices and purchase states are loaded next, and that
        // step ends by drawing the grid.
        if(msg.equals("catalog_download")){
            this.inicializaCompras();

        } else if(msg.contains("magazine_download")){

            for(Magazine m : managerMagazines.getCatalog()){
                // Every "jpg" is stripped from the PDF name before matching, so a name
                // "issue5.jpg" becomes "issue5." and matches a message containing "issue5.pdf".
                // Each matching magazine is marked downloaded and the adapter built by refreshView
                // redraws.
                if(msg.contains(m.getNamePDF().replace("jpg", ""))){
                    m.setDownloaded(true);
                    adapterCatalog.notifyDataSetChanged();
                }
            }
        } else if(msg.equals("progreso")){
            // Progress messages change no data here; redrawing lets the adapter show the new
            // progress.
            adapterCatalog.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing the activity, so the loaded
        // catalog survives a back press.
        moveTaskToBack(false);
    }

    public void onClick(View view) {
        if(view.getId() == R.id.library_button){
            Intent intent = new Intent(this, LibraryActivity.class);
            // Request code 1; the result comes back through onActivityResult, which offers it to
            // the billing helper first when the store is active.
            startActivityForResult(intent, 1);
        }
    }

    public void inicializaCompras() {
    	// With the store switched off in resources, no billing setup happens and the grid is built
    	// straight away with no search.
    	if(!getResources().getBoolean(R.bool.tiendaActiva)){
            Log.d("inicializaCompras", "Crea crearCatalogo si la tienda NO esta activa");
            refreshView("");

    	} else {
            try{
                String base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);

                // Both checks throw into the outer catch, which only logs, so in those cases the
                // helper is never created and refreshView is not reached from here.
                if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
                if (getPackageName().startsWith("com.example")) throw new RuntimeException("Please change the sample's package name! See README.");

                Log.d(TAG, "Creating IAB helper.");
                mHelper = new IabHelper(this, base64EncodedPublicKey);

                Boolean debugLogging = getResources().getBoolean(R.bool.debugLogging);
                mHelper.enableDebugLogging(debugLogging);

                Log.d("inicializaCompras", "Starting setup.");
                // Setup runs asynchronously; everything below, including the final refreshView,
                // happens in this listener.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d("inicializaCompras", "Setup finished.");
                        Log.d(TAG, "Setup successful. Querying inventory.");

                        ArrayList<String> list_productos = new ArrayList<String>();

                        // Collects the product id of each magazine with a non-empty id; the catch
                        // wraps the whole loop, so a null entry field stops collection at that
                        // point and the query uses what was gathered.
                        try{
                            for (Magazine magazine : managerMagazines.getCatalog()) {
                                if(magazine != null && magazine.getProductIdentifier().length() != 0){
                                    list_productos.add(magazine.getProductIdentifier());
                                }
                            }
                        }catch(NullPointerException e){
                            e.printStackTrace();
                        }

                        SkuDetails skuDetails;
                        Inventory inv;

                        // The query asks for item details as well as purchases, limited to the
                        // collected ids; an IabException leaves all prices and purchase flags
                        // unchanged.
                        try{
                            // query all magazine items from the service
                            inv = mHelper.queryInventory(true, list_productos);

                            for (Magazine magazine : managerMagazines.getCatalog()) {
                                if(magazine != null){
                                    if(magazine.getProductIdentifier().length() != 0){
                                        // Details are looked up with the lower-cased id while the
                                        // purchase lookup below uses the id as stored. Magazines
                                        // whose details are missing keep their previous price and
                                        // purchase flag.
                                        skuDetails = inv.getSkuDetails(magazine.getProductIdentifier().toLowerCase());

                                        if(skuDetails != null){
                                            magazine.setPrice(skuDetails.getPrice());

                                            // Ownership comes from the inventory: a purchase
                                            // record marks the issue bought, none marks it not
                                            // bought.
                                            if(inv.getPurchase(magazine.getProductIdentifier()) == null) {
                                                magazine.setPurchased(false);
                                            } else {
                                                magazine.setPurchased(true);
                                            }
                                        }
                                    }else{
                                        // An empty product id means a free issue: it counts as
                                        // purchased with price "0".
                                        magazine.setPurchased(true);
                                        magazine.setPrice("0");
                                        Log.d("inicializaCompras", "Entra al haspurchase GRATUITA");
                                    }
                                }
                            }

                        }catch(IabException e){
                            e.printStackTrace();
                        } catch(NullPointerException e){
                            Log.w("inicializaCompras", "Excepcion capturada: " + e.getMessage());

                        }

                        // Runs whether or not the inventory query failed, so the grid is always
                        // built once setup reports back.
                        refreshView("");
                    }
                });
            }catch(Exception e){
                // Catches setup failures, including the two checks above; only a log entry
                // results.
                Log.w("inicializaCompras", "Error en descargaFichero: " + e.getMessage());
                e.printStackTrace();
            }
    	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results are handed to the billing helper only when the store is active; if it does not
    	// handle them they go to the default handling.
    	if(getResources().getBoolean(R.bool.tiendaActiva)){
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
    	}
    }
}
