/*
 * A navigation drawer panel that builds its own contents: a search bar, a sign-in area with an
 * order-count badge, a fixed menu, image event banners, a category list and text event rows, all
 * styled from the static fields of ThemeStyle. The list parts come from a downloaded contents
 * package loaded through ContentsManager, and the badge comes from a Volley request to the open
 * API. Every tap that leads somewhere is turned into a WebviewActivity intent and passed through
 * startActivity, which closes the drawer and only launches once it has shut. The caller must hand
 * over the DrawerLayout with setDrawerLayout for any of these launches to happen, and must set the
 * SignChangedListener before the user can touch the sign area.
 */
package all.qoo10.android.qstore.sidemenu;

import all.qoo10.android.qstore.QApplication;
import all.qoo10.android.qstore.R;
import all.qoo10.android.qstore.common.network.QJsonObjectRequest;
import all.qoo10.android.qstore.common.network.QNetworkManager;
import all.qoo10.android.qstore.common.pref.QLoginPreferenceManager;
import all.qoo10.android.qstore.common.utils.DrawableTool;
import all.qoo10.android.qstore.common.utils.QUtils;
import all.qoo10.android.qstore.main.data.ThemeStyle;
import all.qoo10.android.qstore.sidemenu.data.MyItemCountData;
import all.qoo10.android.qstore.sidemenu.data.SideMenuDataList;
import all.qoo10.android.qstore.web.WebviewActivity;
import all.qoo10.android.qstore.web.login.LoginInfo;
import all.qoo10.android.qstore.web.login.WebLogoutHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

public class SideMenu extends RelativeLayout implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    /**
     * Listener supplied by the caller; startActivity swaps in a temporary listener and puts this
     * one back after the launch.
     */
    private DrawerLayout.DrawerListener mDrawerListener;
    private RelativeLayout signLayout, searchBarLayout;
    private LinearLayout imageEventLayout, textEventLayout;
    private ExpandableListView categoryListView;
    /**
     * Replaced with a new adapter each time a new contents version is applied.
     */
    private SideListAdapter adapter;
    private Button signOutButton;
    /**
     * Called with true to ask for the sign-in screen and with false after logout finishes; it is
     * used without a null check, so it must be set first.
     */
    private SignChangedListener mSignChangedListener;
    private TextView userNameText;
    /**
     * Badge for the shopping count; it stays hidden while signed out, when the count is zero and
     * when the request fails.
     */
    private TextView ordersCountText;
    /**
     * Last category title header that was added, kept so it can be removed before a newer version
     * adds its own.
     */
    private View categoryTitleView;

    /**
     * Version of the contents last applied; "" means none yet. A missing version is also turned
     * into "", so contents without a version are applied only when the previous one had a version.
     */
    private String _sideContentsVersion = "";

    public SideMenu(Context context) {
        super(context);
        init();
    }

    public SideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Same as the one-argument constructor.
     */
    public static SideMenu createSideMenu(Context context) {
        return new SideMenu(context);
    }

    private void init() {
        // attachToRoot is true, so the children of view_side become children of this layout and
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_side, this, true);

        initSearchBar();

        categoryListView = (ExpandableListView) findViewById(R.id.side_listview);
        // When the theme gives no drawable, the background set in the layout stays.
        if (ThemeStyle.SideCategory.sBackgroundDrawable != null) {
            // setBackground exists from API 16 only; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                categoryListView.setBackground(ThemeStyle.SideCategory.sBackgroundDrawable);
            else
                categoryListView.setBackgroundDrawable(ThemeStyle.SideCategory.sBackgroundDrawable);
        }

        // The fixed menu is added first so it sits at the top; its launches go through this
        // class's startActivity so the drawer closes before the next screen opens.
        categoryListView.addHeaderView(new SideFixedMenu(getContext()) {
            @Override
            public void startMenuActivity(Intent intent) {
                SideMenu.this.startActivity(intent);
            }
        });

        initSignView();
        // Image events become a header below the fixed menu and text events a footer, both in
        // place before loadContents sets an adapter.
        initEventView();

        loadContents();

        // Looked up only after initSignView has already called changeSignInState, which is why
        // that method checks this field for null.
        ordersCountText = (TextView) findViewById(R.id.count_badge);
        if (ThemeStyle.SideCategory.sCountBadgeDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ordersCountText.setBackground(ThemeStyle.SideCategory.sCountBadgeDrawable);
            else
                ordersCountText.setBackgroundDrawable(ThemeStyle.SideCategory.sCountBadgeDrawable);
        }
        // Hidden until a positive count arrives.
        ordersCountText.setVisibility(GONE);
    }

    private void initEventView() {
        imageEventLayout = new LinearLayout(getContext());
        // 2dp converted to pixels for this screen's density.
        int padding_2dp = QUtils.dipToPx(getContext(), 2);
        imageEventLayout.setPadding(0, padding_2dp, 0, padding_2dp);
        imageEventLayout.setOrientation(LinearLayout.VERTICAL);
        categoryListView.addHeaderView(imageEventLayout);

        textEventLayout = new LinearLayout(getContext());
        textEventLayout.setOrientation(LinearLayout.VERTICAL);
        categoryListView.addFooterView(textEventLayout);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout, DrawerLayout.DrawerListener listener) {
        // Without a DrawerLayout, startActivity does nothing, so no menu item can open a page.
        mDrawerLayout = drawerLayout;
        mDrawerListener = listener;
    }

    public void setSignInListener(SignChangedListener signInListener) {
        mSignChangedListener = signInListener;
    }

    private void initSignView() {
        signLayout = (RelativeLayout) findViewById(R.id.sign_in_layout);

        // The theme color is a string for Color.parseColor, such as #RRGGBB; a string it cannot
        // parse throws IllegalArgumentException.
        if (!TextUtils.isEmpty(ThemeStyle.SideCategory.sSignInBackground))
            signLayout.setBackgroundColor(Color.parseColor(ThemeStyle.SideCategory.sSignInBackground));

        userNameText = (TextView) signLayout.findViewById(R.id.user_name_text);

        signOutButton = (Button) signLayout.findViewById(R.id.sign_out_button);
        signOutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logout finishes, the listener is told with false and the views then switch
                // to the signed-out state.
                WebLogoutHelper logoutHelper = new WebLogoutHelper(getContext(), null) {
                    @Override
                    public void logOutFinished() {
                        mSignChangedListener.onSignChanged(false);
                        changeSignInState();
                    }
                };
                logoutHelper.logout();
            }
        });

        // Tapping the area only asks for sign-in when no login is stored; while signed in the tap
        // does nothing.
        signLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginInfo info = QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo();
                if (info == null)
                    mSignChangedListener.onSignChanged(true);
            }
        });

        changeSignInState();
    }

    /**
     * Public so the owner can refresh the area after a sign-in completes elsewhere.
     */
    public void changeSignInState() {
        LoginInfo info = QLoginPreferenceManager.getInstance(getContext()).getCurrentLoginInfo();

        // Returns before touching any view that has not been bound.
        if (null == signOutButton || null == userNameText)
            return;

        if (info != null) {
            signOutButton.setVisibility(VISIBLE);
            String userName = info.getUserName();
            // Falls back to the e-mail address when the account has no user name.
            if (TextUtils.isEmpty(userName))
                userName = info.getUserEmail();
            userNameText.setText(userName);

            // The badge count is fetched again each time the signed-in state is shown.
            requestAPIForMyItemCount();

        } else {
            signOutButton.setVisibility(GONE);
            // Signed out, the name field turns into the sign-in prompt.
            userNameText.setText(R.string.sign_in);

            if (null != ordersCountText)
                ordersCountText.setVisibility(GONE);
        }
    }

    private void initSearchBar() {
        searchBarLayout = (RelativeLayout) findViewById(R.id.search_bar_layout);

        // When the search bar is switched off, it is hidden and no listeners are attached.
        if (ThemeStyle.SearchBar.sIsShow) {
            searchBarLayout.setVisibility(VISIBLE);
            final EditText editText = (EditText) searchBarLayout.findViewById(R.id.search_edittext);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The drawables are set even when null, and a null background removes the one from
                // the layout.
                searchBarLayout.setBackground(ThemeStyle.SearchBar.sBackgroundDrawable);
                editText.setBackground(ThemeStyle.SearchBar.sEditTextDrawable);
            } else {
                searchBarLayout.setBackgroundDrawable(ThemeStyle.SearchBar.sBackgroundDrawable);
                editText.setBackgroundDrawable(ThemeStyle.SearchBar.sEditTextDrawable);
            }

            if (!TextUtils.isEmpty(ThemeStyle.SearchBar.sTextColor))
                editText.setTextColor(Color.parseColor(ThemeStyle.SearchBar.sTextColor));
            if (!TextUtils.isEmpty(ThemeStyle.SearchBar.sHintColor))
                editText.setHintTextColor(Color.parseColor(ThemeStyle.SearchBar.sHintColor));

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the IME search action is handled; it is consumed even when the text is
                    // empty, while any other action returns false and gets default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (!TextUtils.isEmpty(v.getText())) {
                            // Whitespace-only text passes the isEmpty check but trims to "", which
                            // startSearchKeyword drops, so the field is cleared without a search.
                            startSearchKeyword(v.getText().toString().trim());
                            v.setText("");
                        }

                        handled = true;
                    }
                    return handled;
                }
            });

            ImageButton searchBtn = (ImageButton) searchBarLayout.findViewById(R.id.search_image_button);
            searchBtn.setImageDrawable(ThemeStyle.SearchBar.sSearchButtonDrawable);
            searchBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        startSearchKeyword(editText.getText().toString().trim());
                        editText.setText("");
                    }
                }
            });

            searchBarLayout.setFocusable(true);
            searchBarLayout.setFocusableInTouchMode(true);
        } else {
            searchBarLayout.setVisibility(GONE);
        }
    }

    private void startSearchKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Uri.encode escapes the keyword for the query, so "red shoes" becomes
            // keyword=red%20shoes on the site host.
            String url = String.format("http://%s/gmkt.inc/mobile/search/?keyword=%s", QApplication.getQApplicationInfo().getSiteUrl(), Uri.encode(keyword));
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra("url", url);
            // Goes through this class's startActivity, so the drawer closes before the search page
            // opens.
            startActivity(intent);
        }
    }

    private View makeCategoryTitle() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        // AbsListView.LayoutParams are used because this view becomes a list header.
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.SideCategoryTitle);
        TextView titleText = new TextView(wrapper);

        if (!TextUtils.isEmpty(ThemeStyle.SideCategory.sTitleBackground))
            titleText.setBackgroundColor(Color.parseColor(ThemeStyle.SideCategory.sTitleBackground));
        // The title text is fixed here and not read from the contents; the theme icon sits to its
        // left and a divider follows below.
        titleText.setText("Category");
        titleText.setTextColor(ThemeStyle.SideCategory.sTitleColor);
        titleText.setCompoundDrawablesWithIntrinsicBounds(ThemeStyle.SideCategory.sTitleIcon, null, null, null);
        linearLayout.addView(titleText);

        linearLayout.addView(drawDivider());

        return linearLayout;
    }

    /**
     * Event View - Image Type
     */
    private void setImageEventLayout(ArrayList<SideMenuDataList.SubItemData> imageEventList, String parseFilePath) {
        if (null == imageEventLayout)
            return;

        // Clears the banners from any earlier version, so reloading replaces them instead of
        // adding more.
        imageEventLayout.removeAllViews();
        if (null != imageEventList && imageEventList.size() > 0) {
            for (SideMenuDataList.SubItemData data : imageEventList) {
                EventImageView eventImageView = new EventImageView(getContext());
                eventImageView.setData(data.getIconImage(), data.getTitle(), parseFilePath);
                // The tag holds the action URL that onClick reads when the banner is tapped.
                eventImageView.setTag(data.getAction());
                eventImageView.setOnClickListener(this);

                imageEventLayout.addView(eventImageView);
            }
        }
    }

    /**
     * Event View - Text Type
     */
    private void setTextEventLayout(ArrayList<SideMenuDataList.SubItemDetailData> textEventList, String parseFilePath) {
        if (null == textEventLayout)
            return;

        textEventLayout.removeAllViews();
        if (null != textEventList && textEventList.size() > 0) {
            for (SideMenuDataList.SubItemDetailData data : textEventList) {
                // A divider goes before each row and one more after the last: two rows give
                // divider, row, divider, row, divider, five children.
                textEventLayout.addView(drawDivider());
                textEventLayout.addView(makeTextEventView(data, parseFilePath));
            }

            textEventLayout.addView(drawDivider());
        }
    }

    private View drawDivider() {
        View divider = new View(getContext());
        if (!TextUtils.isEmpty(ThemeStyle.SideCategory.sLineColor))
            divider.setBackgroundColor(Color.parseColor(ThemeStyle.SideCategory.sLineColor));
        else
            divider.setBackgroundColor(Color.parseColor("#e2e4e3"));
        // The divider is one dp high and fills the width.
        divider.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, QUtils.dipToPx(getContext(), 1)));
        return divider;
    }

    private View makeTextEventView(SideMenuDataList.SubItemDetailData data, String parseFilePath) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.SideTextEventLayout);
        LinearLayout item = new LinearLayout(wrapper);
        if (!TextUtils.isEmpty(ThemeStyle.TextEventView.sBackground))
            item.setBackgroundColor(Color.parseColor(ThemeStyle.TextEventView.sBackground));

        // Every row built from one list gets the same icon, decoded from the single file path
        // passed in.
        ImageView imageView = new ImageView(getContext());
        imageView.setPadding(0, QUtils.dipToPx(getContext(), 2), 0, 0);

        try {
            imageView.setImageDrawable(DrawableTool.decodeFromFile(getContext(), parseFilePath));
        } catch (Exception e) {
            // If the file cannot be decoded, the row is still shown, with an empty icon.
            e.printStackTrace();
        }
        item.addView(imageView);

        ContextThemeWrapper wrapperText = new ContextThemeWrapper(getContext(), R.style.SideTextEventTitle);
        TextView textViewTitle = new TextView(wrapperText);
        textViewTitle.setPadding(QUtils.dipToPx(getContext(), 10), 0, 0, 0);
        if (null != ThemeStyle.TextEventView.sTitleTextColor)
            textViewTitle.setTextColor(ThemeStyle.TextEventView.sTitleTextColor);
        textViewTitle.setText(data.getTitle());
        // The tag carries the action URL for onClick.
        item.setTag(data.getAction());
        item.setOnClickListener(this);

        // The default padding of 12dp at the sides and 13dp at the top and bottom is applied only
        // when the style gave no left padding.
        if (item.getPaddingLeft() == 0)
            item.setPadding(QUtils.dipToPx(getContext(), 12), QUtils.dipToPx(getContext(), 13), QUtils.dipToPx(getContext(), 12), QUtils.dipToPx(getContext(), 13));
        item.addView(textViewTitle);
        return item;
    }

    public void loadContents() {
        // Contents code under which the side menu package is requested; Contents.json inside it is
        // deserialized into a SideMenuDataList.
        String contentsCode = "ContentsHomeSideMenu";

        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsCode, "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData data, T object) {
                    if (data == null || object == null)
                        return;

                    String contentsVersion = data.getContentsVersion();
                    if (TextUtils.isEmpty(contentsVersion))
                        contentsVersion = "";

                    // A version that matches the one already applied is skipped, so repeated
                    // callbacks rebuild nothing.
                    if (!_sideContentsVersion.equals(contentsVersion)) {
                        SideMenuDataList sideParseDataList = (SideMenuDataList) object;
                        // An empty list rebuilds nothing, but its version is still recorded below.
                        if (sideParseDataList.size() > 0) {
                            ArrayList<SideMenuDataList.SubItemData> categoryList = null;
                            // The title of an earlier version goes, so a newer one adds no second.
                            categoryListView.removeHeaderView(categoryTitleView);
                            for (SideMenuDataList.SideMenuItemData sideParseData : sideParseDataList) {
                                // Sections without a title are skipped; the rest are matched
                                // against the exact lowercase titles category, menu and event.
                                if (TextUtils.isEmpty(sideParseData.getTitle()))
                                    continue;

                                // A section with a null or empty item list is skipped, so the
                                // views from an earlier version for that section stay as they
                                // were.
                                if (null != sideParseData.getSubItemList() && sideParseData.getSubItemList().size() > 0) {
                                    if (sideParseData.getTitle().equals("category")) { // category
                                        categoryList = sideParseData.getSubItemList();

                                        if (categoryList != null && categoryList.size() > 0)
                                            categoryListView.addHeaderView(categoryTitleView = makeCategoryTitle());

                                    } else if (sideParseData.getTitle().equals("menu")) { // text
                                        // Only the first item of the menu section is used: its sub
                                        // list gives the text rows, and its icon name plus ".dat"
                                        // in the contents folder gives the shared icon file, e.g.
                                        // folder /c/ and icon arrow give /c/arrow.dat.
                                        if (null != sideParseData.getSubItemList().get(0)) {
                                            ArrayList<SideMenuDataList.SubItemDetailData> textEventList = sideParseData.getSubItemList().get(0).getSubItemList();
                                            setTextEventLayout(textEventList, data.getContentsDir() + sideParseData.getSubItemList().get(0).getIconImage() + ".dat");
                                        }
                                    } else if (sideParseData.getTitle().equals("event")) {
                                        ArrayList<SideMenuDataList.SubItemData> imageEventList = sideParseData.getSubItemList();
                                        // The contents folder is passed so that each
                                        // EventImageView gets it along with its icon name.
                                        setImageEventLayout(imageEventList, data.getContentsDir());
                                    }
                                }
                            }

                            // categoryList stays null when no usable category section arrived, and
                            // the adapter is then built with null.
                            adapter = new SideListAdapter(getContext(), categoryList) {
                                @Override
                                public void itemClickEvent(String url) {
                                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            };

                            categoryListView.setAdapter(adapter);
                            // Every group is expanded so the categories show open from the start.
                            for (int i = 0; i < adapter.getGroupCount(); i++)
                                categoryListView.expandGroup(i);

                        }
                        // Recorded even when the list was empty, so the same version is not
                        // processed again.
                        _sideContentsVersion = contentsVersion;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reset after a failure so a later call applies the contents even if the version is
            // unchanged.
            _sideContentsVersion = "";
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the image and text event views; only a String tag, the action URL, leads to a
        // page.
        if (null != v.getTag() && v.getTag() instanceof String) {
            Intent intent = new Intent(getContext(), WebviewActivity.class);
            intent.putExtra("url", (String) v.getTag());
            this.startActivity(intent);
        }
    }

    public void startActivity(final Intent intent) {
        if (mDrawerLayout != null) {
            // The launch waits until the drawer has fully closed, through the temporary listener
            // set below.
            mDrawerLayout.closeDrawer(Gravity.START);

            // This listener replaces whatever was set on the drawer; it restores the caller's
            // listener after launching only when one was given.
            mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard the search field may have opened before the next screen
                    // appears.
                    imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);

                    getContext().startActivity(intent);
                    if (mDrawerListener != null)
                        mDrawerLayout.setDrawerListener(mDrawerListener);
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
    }

    public void requestAPIForMyItemCount() {
        RequestQueue queue = QNetworkManager.getInstance(getContext()).getCommonRequestQueue();
        // The URL is the open API base followed by /GetMyItemCount?key= and the API key; the body
        // is an empty JSON object.
        String url = String.format("%s/%s?key=%s", QApplication.getQApplicationInfo().getOpenApiUrl(), "GetMyItemCount", QApplication.getQApplicationInfo().getApiKey());
        JSONObject body = new JSONObject();
        QJsonObjectRequest request = QNetworkManager.getInstance(getContext()).createJsonRequest(url, body
                , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        MyItemCountData data = new Gson().fromJson(object.toString(), MyItemCountData.class);
                        // The badge is updated only when the response has an item count; a
                        // shopping count of 0 or less hides it.
                        if (data != null && data.getItemCount() != null) {
                            if (data.getItemCount().getShoppingCount() > 0) {
                                ordersCountText.setVisibility(View.VISIBLE);
                                ordersCountText.setText(Integer.toString(data.getItemCount().getShoppingCount()));
                            } else {
                                ordersCountText.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any request error hides the badge instead of leaving an old number.
                        ordersCountText.setVisibility(View.GONE);
                    }
                });
        // Tagged with this view so Volley's cancelAll can drop the request by tag.
        request.setTag(this);
        queue.add(request);
    }

    public interface SignChangedListener {
        /**
         * true asks the owner to start sign-in; false reports that the user has signed out.
         */
        void onSignChanged(boolean isLaunchSignIn);
    }
}
