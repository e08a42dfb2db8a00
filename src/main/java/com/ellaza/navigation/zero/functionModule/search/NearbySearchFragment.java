/*
 * Shows the nearby-search panel, which has a title bar and a list of categories, each a colored
 * heading over keyword cells laid out three per row. onCreateView reads the category JSON asset
 * into KeywordGroup objects and then calls initViews. initViews binds the views, picks category or
 * "more" title mode from the titleName argument, moves the map center and the PoiPresenter anchor
 * to pointX/pointY, and attaches the adapter. User actions leave the fragment only as EventBus
 * posts: back sends PoiFlagHolder(false), a title tap sends TextHolder, and a keyword tap sends
 * StringPairHolder. The moreMode flag controls title visibility, title clickability and
 * backgrounds, and updateTitleAndCenter can change it later.
 */
package com.ellaza.navigation.zero.functionModule.search;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.search.PoiFlagHolder;
import com.ellaza.navigation.zero.event.search.StringPairHolder;
import com.ellaza.navigation.zero.event.search.TextHolder;
import com.ellaza.navigation.zero.functionModule.search.result.KeywordGroup;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbySearchFragment extends BaseFragment {
  @BindView(R.id.near_search_list)
  ListView mListView;
  @BindView(R.id.near_search_title_1)
  TextView mTitleText1;
  @BindView(R.id.near_search_title_2)
  TextView mTitleText2;
  @BindView(R.id.near_search_title_3)
  TextView mTitleText3;
  @BindView(R.id.near_search_more_title)
  TextView mMoreTitleText;
  @BindView(R.id.near_search_status_bar_view)
  View mNearSearchStatusBarView;
  @BindView(R.id.near_search_back)
  ImageView mNearSearchBack;
  @BindView(R.id.root_view)
  LinearLayout mRootView;
  @BindView(R.id.nearby_search_title_line)
  View mNearbySearchTitleLine;
  @BindView(R.id.title_root)
  RelativeLayout mTitleRoot;

  private View contentView;
  private NearbySearchAdapter listAdapter;
  private PoiPresenter presenter;
  /**
   * Built by loadCategories and passed to the adapter as the same list instance, so the adapter's
   * rows are exactly these groups, in JSON order.
   */
  private List<KeywordGroup> categories;
  private Unbinder unbinder;
  // True when the "more" title is shown instead of a category title
  public boolean moreMode = false;

  @OnClick(R.id.near_search_back)
  public void nearSearchBackClick() {
    EventBus.getDefault().post(new PoiFlagHolder(false));
  }

  /**
   * The handler is empty, but binding it still gives the root a click listener. That makes the
   * root clickable, so taps on blank parts of the panel are consumed by it.
   */
  @OnClick(R.id.root_view)
  public void doNothing() {

  }

  @OnClick(R.id.title_root)
  public void titleClick() {
    // Only category mode posts. The key joins the three title texts with no separator, so "a",
    // "Hotel" and "b" give "aHotelb".
    if (!moreMode) {
      String key = mTitleText1.getText() + "" + mTitleText2.getText() + "" + mTitleText3.getText();
      EventBus.getDefault().post(new TextHolder(key));
    }
  }

  @Override
  public void onLayoutChanged() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView = inflater.inflate(R.layout.nearby_search_view, container, false);
    loadCategories();
    initViews();
    return contentView;
  }

  /**
   * Reads the asset one line at a time, trims each line and joins them with nothing in between, so
   * the JSON may span several lines. Reading stops at end of file or at the first empty line,
   * because TextUtils.isEmpty is true for both null and "".
   */
  public void loadCategories() {
    presenter = PoiPresenter.getInstance();
    categories = new ArrayList<>();
    AssetManager am = getActivity().getAssets();
    InputStream in;
    StringBuilder sb = new StringBuilder();
    try {
      in = am.open("navicore/json/nearSearchType.json");
      InputStreamReader inputReader = new InputStreamReader(in, "UTF-8");
      BufferedReader reader = new BufferedReader(inputReader);
      String line = reader.readLine();
      while (!TextUtils.isEmpty(line)) {
        sb.append(line.trim());
        line = reader.readLine();
      }
      in.close();
      reader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    try {
      // The expected shape is an array of objects, each mapping a category name to an array of
      // keyword strings, and every key becomes one KeywordGroup. For example,
      // [{"Food":["a","b"]},{"Fuel":["c"]}] yields Food with a and b, then Fuel with c. If parsing
      // fails part way, the groups added before the failure are kept.
      JSONArray jsonArray = new JSONArray(sb.toString());
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = (JSONObject) jsonArray.get(i);
        JSONObject newObj = new JSONObject(object.toString());
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          JSONArray titles = newObj.getJSONArray(key);
          List<String> children = new ArrayList<>();
          for (int j = 0; j < titles.length(); j++) {
            children.add(titles.getString(j));
          }
          categories.add(new KeywordGroup(key, children));
        }

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * The fragment's arguments must be set, because they are read without a null check.
   * ButterKnife.bind has to come first because every step below uses bound views.
   */
  public void initViews() {
    unbinder = ButterKnife.bind(this, contentView);

    Bundle argumetns = getArguments();
    String titleText = argumetns.getString("titleName");
    if (titleText != null && !titleText.isEmpty()) {
      mTitleText1.setVisibility(View.VISIBLE);
      mTitleText3.setVisibility(View.VISIBLE);
      mTitleText2.setVisibility(View.VISIBLE);
      mMoreTitleText.setVisibility(View.GONE);
      mTitleText2.setText(titleText);
      moreMode = false;
    } else {
      mMoreTitleText.setVisibility(View.VISIBLE);
      // In more mode only mTitleText2 is hidden here. mTitleText1 and mTitleText3 keep whatever
      // visibility the layout gives them.
      mTitleText2.setVisibility(View.GONE);
      moreMode = true;
    }
    // This runs after binding, because giving title_root its click listener made it clickable.
    // Here that is turned off in more mode.
    mTitleRoot.setClickable(!moreMode);
    updateBackgrounds();
    // Missing keys read as 0, which gives the point (0, 0). The map renderer's world center and
    // the presenter's anchor both receive this same point.
    int pointX = argumetns.getInt("pointX");
    int pointY = argumetns.getInt("pointY");
    Point p = new Point(pointX, pointY);
    MapPresenter.getInstance().getMapRenderer().setWorldCenter(p);
    presenter.setAnchorPoint(p);
    listAdapter = new NearbySearchAdapter(getActivity(), categories);
    mListView.setAdapter(listAdapter);
  }

  @Override
  public void loadData(int statusbarHeight) {
    mNearSearchStatusBarView.setVisibility(View.VISIBLE);
    LinearLayout.LayoutParams layoutParams =
        (LinearLayout.LayoutParams) mNearSearchStatusBarView.getLayoutParams();
    layoutParams.height = statusbarHeight;
    mNearSearchStatusBarView.setLayoutParams(layoutParams);
  }

  /**
   * Must run after every change of moreMode. More mode uses opaque white and shows the divider
   * line. Category mode uses a translucent white with alpha 0xdb plus drawable backgrounds, and
   * hides the line.
   */
  private void updateBackgrounds() {
    if (moreMode) {
      mRootView.setBackgroundColor(Color.WHITE);
      mTitleRoot.setBackgroundColor(Color.WHITE);
      mListView.setBackgroundColor(Color.WHITE);
      mNearSearchStatusBarView.setBackgroundColor(Color.WHITE);
      mNearbySearchTitleLine.setVisibility(View.VISIBLE);
    } else {
      mRootView.setBackgroundColor(Color.parseColor("#dbffffff"));
      mTitleRoot.setBackgroundResource(R.drawable.radiu_shade_bg_selector);
      mListView.setBackgroundResource(R.drawable.radiu_unpressed_bg2);
      mNearSearchStatusBarView.setBackgroundColor(Color.parseColor("#dbffffff"));
      mNearbySearchTitleLine.setVisibility(View.GONE);
    }
  }

  public void updateTitleAndCenter(String type, Point p) {
    // mListView is null before binding and after unbind, so a call that arrives outside the view's
    // lifetime is ignored.
    if (mListView == null) {
      return;
    }
    selectListItem(0);
    MapPresenter.getInstance().getMapRenderer().setWorldCenter(p);
    presenter.setAnchorPoint(p);
    // There are three outcomes. A null or empty type gives full more mode. The literal 更多 shows
    // the more title but leaves moreMode false, so the title stays clickable and keeps the
    // category backgrounds. Any other type shows the three category titles.
    if (TextUtils.isEmpty(type)) {
      mTitleText1.setVisibility(View.GONE);
      mTitleText2.setVisibility(View.GONE);
      mTitleText3.setVisibility(View.GONE);
      mMoreTitleText.setVisibility(View.VISIBLE);
      moreMode = true;
    } else {
      moreMode = false;
      if (type.equals("更多")) {
        mTitleText1.setVisibility(View.GONE);
        mTitleText2.setVisibility(View.GONE);
        mTitleText3.setVisibility(View.GONE);
        mMoreTitleText.setVisibility(View.VISIBLE);
      } else {
        mTitleText1.setVisibility(View.VISIBLE);
        mTitleText2.setVisibility(View.VISIBLE);
        mTitleText3.setVisibility(View.VISIBLE);
        mMoreTitleText.setVisibility(View.GONE);
      }
      // Both non-empty branches store type in mTitleText2, even when it is hidden, and keyword
      // clicks read their parent key from it.
      mTitleText2.setText(type);
    }
    mTitleRoot.setClickable(!moreMode);
    updateBackgrounds();
  }

  public void selectListItem(int position) {
    mListView.setSelection(position);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Provides one row per KeywordGroup, and also acts as the click listener for every keyword cell
   * it creates.
   */
  private class NearbySearchAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Heading line colors are indexed directly by row position, so row i takes colors[i].
     */
    private int[] colors = new int[] {Color.RED, Color.parseColor("#FF7500"), Color.BLUE, Color.parseColor("#F7BFCA"), Color.GREEN, Color.GRAY};
    private List<KeywordGroup> categories;
    private Context context;
    /**
     * Holds the three text cells of the content row being filled, so slot j maps to index j.
     */
    private List<TextView> titleViews;

    public NearbySearchAdapter(Context context, List<KeywordGroup> categories) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.categories = categories;
    }

    @Override
    public int getCount() {
      return categories.size();
    }

    @Override
    public Object getItem(int position) {
      return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    public KeywordGroup getCategory(int position) {
      return categories.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Row views are recycled. The holder is created once for each inflated view and kept in that
      // view's tag.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.nearby_search_list_item, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(convertView);
        convertView.setTag(holder);
      }
      bindView(getCategory(position), (CategoryViewHolder) convertView.getTag(), position);
      return convertView;
    }

    private void bindView(KeywordGroup item, CategoryViewHolder holder, int position) {
      // A recycled row still holds the previous category's keyword rows, so they are removed
      // before the new ones are added.
      holder.contentRoot.removeAllViews();
      holder.titleText.setText(item.getKeyword());
      holder.titleLine.setBackgroundColor(colors[position]);
      if (titleViews == null) {
        titleViews = new ArrayList<>();
      }
      List<String> children = item.getKeywords();
      // Number of rows, three keywords per row
      int mCurIndex;
      // This rounds up. 6 keywords give 6 / 3 = 2 rows, 7 give (7 - 1) / 3 + 1 = 3 rows, and 0
      // keywords give no rows.
      if (children.size() % 3 == 0) {
        mCurIndex = children.size() / 3;
      } else {
        mCurIndex = ((children.size() - children.size() % 3) / 3) + 1;
      }
      for (int i = 0; i < mCurIndex; i++) {
        titleViews.clear();
        // Each content row is freshly inflated without a parent and then added to contentRoot.
        // Only the outer row view is recycled.
        View view = LayoutInflater.from(context).inflate(R.layout.nearby_search_list_item_content_item, null);
        TextView text1 = (TextView) view.findViewById(R.id.text_1);
        TextView text2 = (TextView) view.findViewById(R.id.text_2);
        TextView text3 = (TextView) view.findViewById(R.id.text_3);
        View line1 = view.findViewById(R.id.line_1);
        View line2 = view.findViewById(R.id.line_2);
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        titleViews.add(text1);
        titleViews.add(text2);
        titleViews.add(text3);
        for (int j = 0; j < 3; j++) {
          // Slots past the last keyword stay in the layout but are invisible, which keeps the
          // columns aligned. For example, with 7 keywords the third row shows one keyword and
          // hides both dividers.
          if ((i * 3 + j) >= children.size()) {
            titleViews.get(j).setVisibility(View.INVISIBLE);
            if (j == 1) {
              line1.setVisibility(View.INVISIBLE);
            } else if (j == 2) {
              line2.setVisibility(View.INVISIBLE);
            }
          } else {
            // A filled slot resets both dividers to visible. Because j runs from 0 to 2, a later
            // empty slot can hide its divider again; with 8 keywords, the last row ends with its
            // second divider hidden.
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            titleViews.get(j).setVisibility(View.VISIBLE);
            titleViews.get(j).setText(children.get((i * 3 + j)));
          }
        }
        holder.contentRoot.addView(view);
      }
    }

    @Override
    public void onClick(View v) {
      // The parent key is the fragment's current title text, not the heading of the row that holds
      // the clicked cell.
      String key = ((TextView) v).getText().toString();
      String parentKey = mTitleText2.getText().toString();
      EventBus.getDefault().post(new StringPairHolder(key, parentKey));
    }

    private class CategoryViewHolder {

      private LinearLayout titleRoot;
      private TextView titleText;
      private View titleLine;
      private LinearLayout contentRoot;

      public CategoryViewHolder(View view) {
        titleRoot = (LinearLayout) view.findViewById(R.id.title_root);
        titleText = (TextView) view.findViewById(R.id.near_search_item_title);
        titleLine = view.findViewById(R.id.nearby_search_title_line);
        contentRoot = (LinearLayout) view.findViewById(R.id.near_search_item_content_root);
      }
    }
  }

}
