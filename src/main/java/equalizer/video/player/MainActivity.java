/*
 * Hosts the player's main screen: a two-page pager of videos and folders under a toolbar and
 * navigation drawer, plus an optional banner ad. Startup runs in a fixed order: onCreate restores
 * the sort and view-mode preferences, builds the views and checks the storage permission. Only
 * once that permission is granted does it bind the media service, and only once the service
 * connects does initViewPager create the fragments and the shared static adapter. Toolbar actions
 * for sort, list/grid and search go to the videos fragment through that adapter, and each one
 * rebuilds the menu so that onPrepareOptionsMenu can show the current flags. onDestroy saves the
 * preferences, unbinds and stops the service unless ServiceUtil reports playback, window mode or a
 * notification.
 */
package equalizer.video.player;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import equalizer.video.player.app.BaseActivity;
import equalizer.video.player.datas.MainPagerAdapter;
import equalizer.video.player.datas.VideoInfoModel;
import equalizer.video.player.fragments.FoldersFragment;
import equalizer.video.player.fragments.VideosFragment;
import equalizer.video.player.utils.ServiceUtil;

import java.util.ArrayList;
import java.util.List;

import net.coocent.android.xmlparser.GiftActivity;
import net.coocent.android.xmlparser.GiftEntity;
import net.coocent.android.xmlparser.LoadAppInfoListener;
import net.coocent.android.xmlparser.PromotionSDK;

/**
 * Acts as its own ServiceConnection, as the drawer item listener and as the listener that receives
 * PromotionSDK's app-info result.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, LoadAppInfoListener, ServiceConnection {

    /**
     * Static so that getFragment and other classes can reach the pages. It is null until
     * onServiceConnected runs initViewPager, and onDestroy sets it back to null, so callers must
     * run between those two points.
     */
    public static MainPagerAdapter myAdapter;
    private boolean isCNVersion = false;
    /**
     * Read in onCreate: while it is false, initAd builds the banner.
     */
    public static boolean isPayVersion = false;
    /**
     * Set to true by the network dialog just before the player is started with a URL.
     */
    public static boolean isOnline = false;
    /**
     * These keys are where onDestroy saves, and onCreate restores, the sort direction, the sort
     * field and the list/grid mode.
     */
    static String PREFERENCE_KEY_SORT_ASC = "is_sort_asc";
    static String PREFERENCE_KEY_SORT_BY = "sort_by";
    public static String PREFERENCE_KEY_IS_LIST_MODEL = "is_list_model";
    /**
     * Sort field codes stored under PREFERENCE_KEY_SORT_BY and passed to VideosFragment.sortDatas;
     * onCreate falls back to SORT_BY_NAME.
     */
    public static final int SORT_BY_SIZE = 0;
    public static final int SORT_BY_LENGTH = 1;
    public static final int SORT_BY_NAME = 2;
    public static final int SORT_BY_DATE = 3;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> fragmentList = new ArrayList<>();
    private AdView mBannerView;
    private MediaPlayService mService;
    private PopupMenu popup;
    /**
     * True while the videos page is selected. It decides whether search, view-mode and sort items
     * show and whether the gift item is hidden.
     */
    private boolean isMenu = true;
    public boolean sort_asc = true; //升序
    public int sort_by = SORT_BY_NAME; //排序方式
    public boolean isListMode = true; //是列表还是网格模式
    /**
     * Set from outside through setIsUpdate. The next page selection refreshes only the page being
     * shown and then clears it.
     */
    private boolean isUpdate = false;
    /**
     * Written by changeToGrid and changeToList: true for list, false for grid.
     */
    public boolean isList = true;
    /**
     * Set by a view-mode change so that the next onPrepareOptionsMenu swaps the change/change2
     * items instead of choosing them from currentView.
     */
    private boolean isChangeMenu = false;
    boolean onPause = false;
    /**
     * Static, so a null token means no binding from any instance of this activity;
     * BindMediaService and UnBindMediaService keep it in step with the binding.
     */
    private static ServiceUtil.ServiceToken mToken;
    private static final int REQUEST_PERMISSION_NEED_CODE = 1;
    String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 0 for list, 1 for grid. Outside a mode change it chooses which view-mode item
     * onPrepareOptionsMenu shows.
     */
    private int currentView = 0;
    public static boolean isLandscape = false;
    private View playIconLayout;
    private ImageView icon_img;
    private TextView app_info;

    /**
     * Binds only when no token is held, so repeated grants or re-checks do not bind twice; the
     * connection result arrives later through onServiceConnected.
     */
    public void BindMediaService() {
        if (mToken == null) {
            mToken = ServiceUtil.bindToService(this, MainActivity.this);//绑定服务
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the binder to come from MediaPlayService's ServiceBinder.
        mService = ((MediaPlayService.ServiceBinder) service).getService();//获取Service发过来的有用数据
        // Any orientation other than portrait counts as landscape here, whereas
        // onConfigurationChanged acts only on the explicit landscape and portrait values.
        isLandscape = getResources().getConfiguration().orientation != Configuration
                .ORIENTATION_PORTRAIT;
        ServiceUtil.setLandscape(isLandscape);

        // The pages are built here, so the fragments and myAdapter exist only after the service
        // has connected.
        initViewPager();



    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // setPlayList and both setPlayIndex overloads use mService without a check, so they need a
        // live connection.
        mService = null;
    }

    /**
     * Unbinds once and clears the static token, so a later BindMediaService binds again.
     */
    public void UnBindMediaService() {
        if (mToken != null) {
            ServiceUtil.unbindFromService(mToken); //解绑
            mToken = null;
        }
    }

    Toolbar toolbar;
    DrawerLayout drawer;
    NavigationView navigationView;
    String[] titles;
    private SharedPreferences.Editor editor;
    private LinearLayout ad_menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load result is delivered to onAppInfoLoaded on this activity, which uses ad_menu
        // from initView.
        PromotionSDK.init(this, this,"");
        PromotionSDK.startAppInfoLoadTask();
        // Defaults when nothing is saved: ascending, by name, list mode.
        sort_asc = sharedPreferences.getBoolean(PREFERENCE_KEY_SORT_ASC, true);
        sort_by = sharedPreferences.getInt(PREFERENCE_KEY_SORT_BY, SORT_BY_NAME);
        isListMode = sharedPreferences.getBoolean(PREFERENCE_KEY_IS_LIST_MODEL, true);
        currentView = isListMode ? 0 : 1;
        setContentView(R.layout.activity_main);
        // initData must run before the pager is built, because titles feeds the pager adapter.
        initData();
        initView();
        if (!isPayVersion){
            initAd();
        }

        // The permission check comes last. When the permission is already granted, it binds the
        // service at once; otherwise binding waits for onRequestPermissionsResult.
        checkAndRequestPermission(this, needPermissions, REQUEST_PERMISSION_NEED_CODE);


    }

    /**
     * Collects the permissions not yet granted and requests only those. When none are missing, it
     * binds the media service instead, so this is the single entry point to binding at startup.
     */
    private void checkAndRequestPermission(Activity activity, String[] needPermissions,
                                           int requestCode) {
        List<String> permissionsList = new ArrayList<String>();
        for (String permission : needPermissions) {
            int checkVal = ActivityCompat.checkSelfPermission(activity, permission);
            if (checkVal != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }

        if (!permissionsList.isEmpty()) {
            // Copies the list into an array, because requestPermissions takes a String array.
            String[] newPermissions = new String[permissionsList.size()];
            {
                for (int i = 0; i < permissionsList.size(); i++)
                    newPermissions[i] = permissionsList.get(i);
            }
            ActivityCompat.requestPermissions(activity, newPermissions, requestCode);
        } else {

            BindMediaService();

        }
    }

    /**
     * Walks the results one permission at a time. Each grant calls BindMediaService, which the
     * token guard keeps to one binding. Each denial opens a dialog that offers either a retry or
     * an exit.
     */
    private void resolveRequestPermissionsResult(Activity activity, final String[] needPermissions,
                                                int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            // Copied into a final local so that the dialog listener can index the denied
            // permission.
            final int pos = i;
            if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                BindMediaService();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.tip));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(getString(R.string.pemission_tip));
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //without needRationale, need  check again
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                needPermissions[pos])) {
                            // When the system will no longer show a rationale, as after the user
                            // picks "don't ask again", only the settings screen can grant the
                            // permission. The app opens its details page there and finishes.
                            startActivity(getAppDetailSettingsIntent());
                            finish();
                        } else {
                            // Otherwise the full check runs again, using the field array rather
                            // than the permissions that came back with the result.
                            checkAndRequestPermission(activity, MainActivity.this.needPermissions,
                                    REQUEST_PERMISSION_NEED_CODE);
                        }
                    }
                });
                builder.setNegativeButton(getString(R.string.exit), new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // Not cancelable, so the user must pick retry/settings or exit; until then the
                // service stays unbound.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (REQUEST_PERMISSION_NEED_CODE == requestCode) {
            // Only the storage request code is handled; other codes reach super only.
            resolveRequestPermissionsResult(this, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning with request code 99 re-runs the permission check, which binds the service if
        // the permission has since been granted.
        if (requestCode == 99) {
            checkAndRequestPermission(this, needPermissions, REQUEST_PERMISSION_NEED_CODE);
        }
    }

    /**
     * Builds an intent for this app's system details page, where a permanently denied permission
     * can be granted by hand.
     */
    private Intent getAppDetailSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the public settings action with a package URI is used. The other branch, for
        // API 8 and lower, names the settings activity class directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return intent;
    }

    private void initData() {

        // Tab titles in page order: index 0 is videos and index 1 is folders, matching the
        // fragment order in initViewPager.
        titles = new String[]{getString(R.string.videos), getString(R.string.folders)};
    }

    private void initView() {

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Header views are kept in fields so that the drawer-open callback can fill them and
        // onAppInfoLoaded can reveal ad_menu.
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        playIconLayout = header.findViewById(R.id.play_icon_layout);
        icon_img = (ImageView)header.findViewById(R.id.play_icon_layout_icon);
        app_info = (TextView)header.findViewById(R.id.play_icon_layout_app_info);
        ad_menu = (LinearLayout)header.findViewById(R.id.bottom_head);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.toolbar_tilte));
        setSupportActionBar(toolbar);
        // Toolbar item clicks go to onMenuItemClick rather than onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's home button, and each time the drawer
        // opens, PromotionSDK is asked to fill the play-icon header views.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.status_bar_notification_info_overflow){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                PromotionSDK.startPlayIconInfo(playIconLayout,icon_img,app_info);
            }
        };
        drawer.setDrawerListener(mDrawerToggle);
        // syncState sets the toggle icon to match the drawer's current closed state.
        mDrawerToggle.syncState();


    }

    /**
     * Marks the data as stale; the next onPageSelected refreshes the page being shown and clears
     * the flag.
     */
    public void setIsUpdate(boolean is) {
        isUpdate = is;
    }

    /**
     * Runs after each menu invalidation. It labels the active sort item, picks the view-mode,
     * search and sort items, and shows the gift item only on the folders page.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the active sort item gets the direction suffix, joined with two spaces.
        switch (sort_by) {
            case SORT_BY_SIZE:

                if (sort_asc) {
                    menu.findItem(R.id.menu_sort_size).setTitle(getString(R.string.menu_sort_size) + "  " + getString(R.string.menu_sort_asc));
                } else {
                    menu.findItem(R.id.menu_sort_size).setTitle(getString(R.string.menu_sort_size) + "  " + getString(R.string.menu_sort_des));
                }

                break;
            case SORT_BY_LENGTH:

                if (sort_asc) {
                    menu.findItem(R.id.menu_sort_duration).setTitle(getString(R.string.menu_sort_duration) + "  " + getString(R.string.menu_sort_asc));
                } else {
                    menu.findItem(R.id.menu_sort_duration).setTitle(getString(R.string.menu_sort_duration) + "  " + getString(R.string.menu_sort_des));
                }
                break;
            case SORT_BY_NAME:

                if (sort_asc) {
                    menu.findItem(R.id.menu_sort_name).setTitle(getString(R.string.menu_sort_name) + "  " + getString(R.string.menu_sort_asc));
                } else {
                    menu.findItem(R.id.menu_sort_name).setTitle(getString(R.string.menu_sort_name) + "  " + getString(R.string.menu_sort_des));
                }
                break;

            case SORT_BY_DATE:

                // Example: sort_by 3 (SORT_BY_DATE) with sort_asc false gives the date item the
                // date label, two spaces and then the descending label.
                if (sort_asc) {
                    menu.findItem(R.id.menu_sort_date).setTitle(getString(R.string.menu_sort_date) + "  " + getString(R.string.menu_sort_asc));
                } else {
                    menu.findItem(R.id.menu_sort_date).setTitle(getString(R.string.menu_sort_date) + "  " + getString(R.string.menu_sort_des));
                }
                break;
        }

        // Two-pass toggle: changeToGrid stores isListMode = true and this pass flips it to false
        // while showing change2; changeToList does the reverse. After this pass, isListMode is true
        // for list and false for grid, and that value is what onDestroy saves.
        if (isChangeMenu) {
            if (isListMode) {
                isListMode = false;
                menu.findItem(R.id.change).setVisible(false);
                menu.findItem(R.id.change2).setVisible(true);
                isChangeMenu = false;
            } else {
                menu.findItem(R.id.change).setVisible(true);
                menu.findItem(R.id.change2).setVisible(false);
                isListMode = true;
                isChangeMenu = false;
            }
        } else {
            // Outside a mode change, the videos page shows search, sort and the item that switches
            // to the other mode (change in list mode, change2 in grid mode); the folders page
            // hides all four.
            if (isMenu) {
                menu.findItem(R.id.search).setVisible(true);
                if (currentView == 0) {
                    menu.findItem(R.id.change).setVisible(true);
                    menu.findItem(R.id.change2).setVisible(false);
                } else if (currentView == 1) {
                    menu.findItem(R.id.change).setVisible(false);
                    menu.findItem(R.id.change2).setVisible(true);
                }

                menu.findItem(R.id.sort).setVisible(true);
            } else {
                menu.findItem(R.id.search).setVisible(false);
                menu.findItem(R.id.change).setVisible(false);
                menu.findItem(R.id.change2).setVisible(false);
                menu.findItem(R.id.sort).setVisible(false);
            }
        }

        MenuItem gift = menu.findItem(R.id.ml_menu_gift);
        gift.setIcon(PromotionSDK.getGiftIconForActionBar());
        // isMenu is true on the videos page, so the gift item appears only while the folders page
        // is selected.
        if (isMenu){
            gift.setVisible(false);
        }
        else {
            gift.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Puts a smart banner into the adview container and makes the container visible only when an
     * ad loads, so a failed load leaves its visibility unchanged.
     */
    public void initAd() {
        mBannerView = new AdView(this);
        mBannerView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mBannerView.setAdSize(AdSize.SMART_BANNER);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.adview);
        layout.addView(mBannerView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerView.loadAd(adRequest);
        mBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

    }

    /**
     * Creates both fragments, wraps them in the static adapter, and wires up the tab titles and
     * page-change effects. Called from onServiceConnected.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.activity_main_view_pager);
        final VideosFragment videoFragment = new VideosFragment();
        final FoldersFragment folderFragment = new FoldersFragment();

        fragmentList.add(videoFragment);
        fragmentList.add(folderFragment);
        // A limit of 2 with only two pages keeps both fragments attached, so swiping does not
        // destroy the other page's views.
        mViewPager.setOffscreenPageLimit(2);
        myAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        mViewPager.setAdapter(myAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(final int state) {

                    }

                    @Override
                    public void onPageScrolled(final int position, final float positionOffset,
                                               final int positionOffsetPixels) {

                        // position is the left page of the pair being scrolled and positionOffset
                        // is the offset fraction, so the two pages cross-fade. For example, an
                        // offset of 0.25 from page 0 gives the videos root alpha 0.75 and the
                        // folders root alpha 0.25.
                        switch (position) {
                            case 0:

                                if (videoFragment.mRootView != null) {
                                    videoFragment.mRootView.setAlpha(1 - positionOffset);
                                    folderFragment.mRootView.setAlpha(positionOffset);
                                }
                                break;
                            // Position 1 is the last page, so its offset stays near 0 and the
                            // folders root stays near full alpha.
                            case 1:
                                if (videoFragment.mRootView != null) {
                                    videoFragment.mRootView.setAlpha(positionOffset);
                                    folderFragment.mRootView.setAlpha(1 - positionOffset);
                                }

                                break;
                        }
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        switch (position) {
                            case 0:
                                // Selecting a page sets isMenu and rebuilds the menu. A pending
                                // isUpdate refreshes only this page and is then cleared, so the
                                // other page misses that refresh.
                                MainActivity.this.setIsMenu(true);
                                MainActivity.this.getWindow()
                                        .invalidatePanelMenu(
                                                Window.FEATURE_OPTIONS_PANEL);
                                MainActivity.this.invalidateOptionsMenu();
                                if (isUpdate) {
                                    ((VideosFragment)myAdapter.getItem(0)).notifyDataChanged();
                                    isUpdate = false;
                                }

                                break;
                            case 1:
                                MainActivity.this.setIsMenu(false);
                                MainActivity.this.getWindow()
                                        .invalidatePanelMenu(
                                                Window.FEATURE_OPTIONS_PANEL);
                                MainActivity.this.invalidateOptionsMenu();
                                if (isUpdate) {
                                    ((FoldersFragment)myAdapter.getItem(1)).notifyDataChanged();
                                    isUpdate = false;
                                }

                                break;
                        }

                    }
                });
        // setupWithViewPager takes the tab labels from the adapter's titles.
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void setIsMenu(boolean is) {
        this.isMenu = is;
    }

    public ViewPager getViewPager() {
        return this.mViewPager;
    }

    /**
     * Returns the list held by ServiceUtil; this activity keeps no copy of it.
     */
    public List<VideoInfoModel> getVideoListModels() {
        return ServiceUtil.getVideoListModels();
    }

    /**
     * Inflates the menu with change2 hidden, so list mode is the default until
     * onPrepareOptionsMenu adjusts it, and wires search to the videos fragment.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.file_menu, menu);
        menu.findItem(R.id.change2).setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.search);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(menuItem);
        sv.setQueryHint("Search");
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the search view carry on with its default submit handling;
                // filtering already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("MainActivity", "search");
                ((VideosFragment) myAdapter.getItem(0)).searchVideo(newText);
                return false;
            }
        });

        sv.setSubmitButtonEnabled(false);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Expanding the search hides the gift item; collapsing it calls notifyDataChanged
                // on the videos fragment.
                menu.findItem(R.id.ml_menu_gift).setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((VideosFragment) myAdapter.getItem(0)).notifyDataChanged();
                return true;
            }
        });

        return true;
    }

    /**
     * 标题栏点击监听
     */
    public Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case  R.id.ml_menu_gift:
                    MainActivity.this.startActivity(new Intent(MainActivity.this, GiftActivity.class));
                    break;
                case R.id.change:
                    changeToGrid();

                    break;
                case R.id.change2:
                    changeToList();

                    break;

                case R.id.menu_sort_size:

                    if (sort_by == SORT_BY_SIZE) {
                        sort_asc = !sort_asc;
                    } else {
                        sort_by = SORT_BY_SIZE;
                        sort_asc = true;
                    }
                    ((VideosFragment) myAdapter.getItem(0)).sortDatas(SORT_BY_SIZE, sort_asc);
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                    MainActivity.this.invalidateOptionsMenu();
                    break;

                case R.id.menu_sort_duration:

                    if (sort_by == SORT_BY_LENGTH) {
                        sort_asc = !sort_asc;
                    } else {
                        sort_by = SORT_BY_LENGTH;
                        sort_asc = true;
                    }
                    ((VideosFragment) myAdapter.getItem(0)).sortDatas(SORT_BY_LENGTH, sort_asc);
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                    MainActivity.this.invalidateOptionsMenu();
                    break;
                case R.id.menu_sort_name:
                    if (sort_by == SORT_BY_NAME) {
                        sort_asc = !sort_asc;
                    } else {
                        sort_by = SORT_BY_NAME;
                        sort_asc = true;
                    }
                    ((VideosFragment) myAdapter.getItem(0)).sortDatas(SORT_BY_NAME, sort_asc);
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                    MainActivity.this.invalidateOptionsMenu();
                    break;

                case R.id.menu_sort_date:
                    if (sort_by == SORT_BY_DATE) {
                        sort_asc = !sort_asc;
                    } else {
                        sort_by = SORT_BY_DATE;
                        sort_asc = true;
                    }
                    ((VideosFragment) myAdapter.getItem(0)).sortDatas(SORT_BY_DATE, sort_asc);
                    getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                    MainActivity.this.invalidateOptionsMenu();
                    break;
            }

            return true;
        }
    };

    /**
     * 改变到网格模式
     */
    public void changeToGrid() {
        isChangeMenu = true;
        isList = false;
        isListMode = true;
        ((VideosFragment) myAdapter.getItem(0)).changeToGridMode();
        currentView = 1;
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        MainActivity.this.invalidateOptionsMenu();
    }

    /**
     * 改变到列表模式
     */
    public void changeToList() {
        isChangeMenu = true;
        isList = true;
        isListMode = false;
        ((VideosFragment) myAdapter.getItem(0)).changeToListMode();
        currentView = 0;
        getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        MainActivity.this.invalidateOptionsMenu();
    }

    /**
     * Valid only while myAdapter is set, that is from service connection until onDestroy; position
     * 0 is videos and 1 is folders.
     */
    public static Fragment getFragment(int position) {
        return myAdapter.getItem(position);
    }

    /**
     * Back closes an open drawer first. Otherwise exiting is left to PromotionSDK.exitWithRate,
     * and super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            PromotionSDK.exitWithRate();
        }
    }

    /**
     * The drawer closes after every item, whether or not the item matched one of the branches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_network) {
            showDialog();
        } else if (id == R.id.last_play) {
            playHistoryVideo();
        } else if (id == R.id.nav_about) {
            showAboutDialog();
        } else if (id == R.id.nav_rate) {
            PromotionSDK.goToRate();
        } else if (id == R.id.nav_pay) {
            PromotionSDK.goToApp("com.tobyapps.magichdcamera");
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Writes only the path and file name, committed at once; playHistoryVideo reads the seek
     * position from the separate historySeek key.
     */
    public void savePlayHistory(String path, String fileName) {
        editor = sharedPreferences.edit();
        editor.putString("historyPath", path);
        editor.putString("fileName", fileName);
        editor.commit();
    }
    public String getHistoryPath() {
        return sharedPreferences.getString("historyPath", "");
    }

    /**
     * Resumes 3000 before the saved position, clamped at 0. For example, a saved 10500 starts at
     * 7500, and a saved 2000 starts at 0. An empty path, the default, means there is no history,
     * and nothing is launched.
     */
    public void playHistoryVideo() {
        String path = getHistoryPath();
        String fileName = getHistoryFileName();
        long seekPos = getHistorySeekPos();
        if (seekPos < 3000) {
            seekPos = 0;
        } else {
            seekPos = seekPos - 3000;
        }
        if (!"".equals(path)) {
            intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("videoPath", path);
            intent.putExtra("historySeek", seekPos);
            intent.putExtra("fileName", fileName);
            startActivity(intent);
        }
    }

    private String getHistoryFileName() {
        return sharedPreferences.getString("fileName", "");
    }

    private long getHistorySeekPos() {
        return sharedPreferences.getLong("historySeek", 0);
    }

    /**
     * Reused by playHistoryVideo for each launch.
     */
    private Intent intent;

    /**
     * Shows a URL entry dialog. Non-empty input sets isOnline and opens the player with
     * videoWebPath and a seek of 0; empty input only shows a toast.
     */
    private void showDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_setting_url, null);

        TextView btnSure = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_sure);
        TextView btnCancel = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_cancel);
        final EditText edtUrl = (EditText) layout.findViewById(R.id.dialog_setting_url_edt);

        builder.setView(layout);
        // The dialog is created and shown before its window attributes are changed at the end of
        // this method.
        final android.app.AlertDialog d = builder.create();

        d.show();
        edtUrl.requestFocus();

        // 设置弹出软键盘

        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up for the focused field; both buttons hide it again before
        // dismissing.
        imm.showSoftInput(edtUrl, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            edtUrl.getWindowToken(), 0);
                }
                d.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            edtUrl.getWindowToken(), 0);
                }

                String web = edtUrl.getText().toString();
                d.dismiss();
                // The text is not trimmed, so input made only of spaces still counts as a URL.
                if (!web.equals("")) {
                    isOnline = true;
                    Intent intent = new Intent(MainActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("videoWebPath",web);
                    intent.putExtra("historySeek", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.please_input_url), Toast.LENGTH_LONG).show();
                }

            }
        });

        Window window = d.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        Display ds = getWindowManager().getDefaultDisplay();
        // For example, a 1080-pixel-wide display gives a dialog 918 pixels wide; the cast drops
        // any fraction.
        p.width = (int) (ds.getWidth() * 0.85);    //宽度设置为屏幕的0.85
        window.setAttributes(p);     //设置生效
    }

    /**
     * Shows the dialog first and then replaces its window content. The button lookup must come
     * after setContentView, or it would not find the button.
     */
    private void showAboutDialog() {

        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_about);


        Button btnCancel = (Button) window.findViewById(R.id.dialog_about_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        Display d = getWindowManager().getDefaultDisplay();
        p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85
        window.setAttributes(p);     //设置生效
    }

    @Override
    protected void onResume() {
        // Rebuilds the menu each time the screen returns, so it reflects any flag changes made
        // while the activity was away.
        invalidateOptionsMenu();
        onPause = false;
        super.onResume();
        MobclickAgent.onResume(this);
        PromotionSDK.onResume();

    }

    @Override
    protected void onPause() {
        onPause = true;
        MobclickAgent.onPause(this);
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The three service states are read before unbinding. The service is stopped only when all
        // three are false; otherwise it keeps running after the activity is gone.
        boolean isPlayBack = ServiceUtil.isPlayBack();
        boolean isTypeWindow = ServiceUtil.isTypeWindow();
        boolean isNotify = ServiceUtil.isNotify();
        UnBindMediaService();
        if (!isPlayBack && !isTypeWindow && !isNotify) {
            stopService(new Intent(this, MediaPlayService.class));
        }

        // Clearing the static adapter keeps the finished activity's fragments from outliving it;
        // getFragment is unusable from here on.
        myAdapter = null;
        onPause = true;

        sharedPreferences.edit().putBoolean(PREFERENCE_KEY_SORT_ASC, sort_asc).commit();
        sharedPreferences.edit().putInt(PREFERENCE_KEY_SORT_BY, sort_by).commit();
        // Each preference gets its own commit. isListMode holds the value left by the last
        // onPrepareOptionsMenu pass, true for list.
        sharedPreferences.edit().putBoolean(PREFERENCE_KEY_IS_LIST_MODEL, isListMode).commit();
        PromotionSDK.onDes();
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave isLandscape and the service as they
        // are.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            // Before the service is bound this reaches nothing; onServiceConnected reads the
            // orientation then.
            ServiceUtil.setLandscape(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            ServiceUtil.setLandscape(false);
        }
    }
    @Override
    public void onAppInfoLoaded(ArrayList<GiftEntity> result) {
        // Reveals the drawer's promotion section, hands the loaded list to PromotionSDK and
        // rebuilds the menu so that the gift icon is fetched again.
        ad_menu.setVisibility(View.VISIBLE);
        PromotionSDK.InitAppInfoList(result);
        invalidateOptionsMenu();
    }

    /**
     * This method and both setPlayIndex overloads forward to the bound service, so they need
     * mService to be set, after onServiceConnected and before a disconnect.
     */
    public void setPlayList(List<VideoInfoModel> videoList){
        mService.setPlayList(videoList);
    }
    public void setPlayIndex(int index){
        mService.setPlayIndex(index);
    }
    /**
     * This overload picks the entry by file path instead of by index.
     */
    public void setPlayIndex(String path){
        mService.setPlayIndex(path);
    }
}
