/*
 * Builds and shows four drop-down filter popups for a search screen: a category list with
 * subcategories, a business-circle list with sub-areas, a general sort list and a course sort
 * list. Each show method builds its window on first use (the matching field is null) and reuses it
 * afterwards, anchoring it below the given view. The two-column windows read their rows from
 * CacheUtil and drive a left adapter and a right adapter, where a left click fills the right list
 * and a right click reports both checked rows to the listener registered through the matching
 * setter. A listener must be set before the user picks a row, or the pick is highlighted but not
 * reported and the window stays open.
 */
package cn.drarivio.yiqixue.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.drarivio.yiqixue.R;
import cn.drarivio.yiqixue.eitity.BusinessCircleEntity;
import cn.drarivio.yiqixue.eitity.BusinessCircleInfo;
import cn.drarivio.yiqixue.eitity.CatsBean;
import cn.drarivio.yiqixue.eitity.SubCatBean;
import cn.drarivio.yiqixue.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchCondition {
    private Context mContext;
    /**
     * Each window is built lazily by its init method and kept for reuse by the matching show
     * method.
     */
    private PopupWindow mTeachTypeWindow, mDistanceWindow, mOrderByWindow, mCourseOrderByWindow;
    /**
     * Display names and ids for the general sort list, kept as parallel arrays so one click
     * position indexes both; they are overwritten each time initOrderByWindow runs.
     */
    private String[] mSortNameArray;
    private String[] mSortIdArray;
    private OrderByInterface mOrderByInterface;
    private CourseOrderByInterface mCourseOrderByInterface;
    private DistanceInterface mDistanceInterface;
    private CatInfoInterface mCatInfoInterface;
    /**
     * Width is the full screen width; the height is one third of the screen height and is used
     * only by the two-column windows, while the sort windows wrap their content.
     */
    private int displayWidth,displayHeight;


    public SearchCondition(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        displayWidth = dm.widthPixels;
        // Integer division, e.g. a 1920-pixel-high screen gives 640 pixels of popup height.
        displayHeight = dm.heightPixels / 3;
    }

    /**
     * Listener for the category window; it can be replaced at any time because the click handler
     * reads the field when the click happens.
     */
    public void setCatInfoInterface(CatInfoInterface catInfoInterface) {
        mCatInfoInterface = catInfoInterface;
    }

    public void setDistanceInterface(DistanceInterface distanceInterface) {
        mDistanceInterface = distanceInterface;
    }

    public void setOrderByInterface(OrderByInterface orderByInterface) {
        mOrderByInterface = orderByInterface;
    }

    public void setCourseOrderByInterface(CourseOrderByInterface courseOrderByInterface) {
        mCourseOrderByInterface = courseOrderByInterface;
    }

    /**
     * Unlike the other init methods, this one returns early if the window already exists, so
     * calling it twice keeps the first window and its data.
     */
    public void initCatsWindow() {
        if (mTeachTypeWindow == null) {
            View typeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_teachtype_window_layout, null,false);
            mTeachTypeWindow = new PopupWindow(typeView, displayWidth, displayHeight);
            // The listener runs only for touches the root view receives itself, not those the list
            // rows consume; it drops focus and dismisses the window.
            mTeachTypeWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mTeachTypeWindow.setFocusable(false);
                    mTeachTypeWindow.dismiss();
                    return true;
                }
            });
            // Focusable plus outside-touchable lets a touch outside the popup close it and keeps
            // key input in the popup while shown.
            mTeachTypeWindow.setFocusable(true);
            mTeachTypeWindow.setOutsideTouchable(true);
            mTeachTypeWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
            // The left list shows categories and the right list shows the subcategories of the
            // checked category.
            ListView catListView = (ListView) typeView.findViewById(R.id.dialog_search_teach_type_listview);
            final ListView subCatListView = (ListView) typeView.findViewById(R.id.dialog_search_teach_listview);

            final TeachCatsAdapter teachCatsAdapter = new TeachCatsAdapter();
            final SubCatsAdapter subCatsAdapter = new SubCatsAdapter();

            // Data is read from the cache once, when the window is built. Later cache changes do
            // not reach an already built window, and one built before the cache is filled stays empty.
            ArrayList<CatsBean.CatInfo> mlist = CacheUtil.getCatBeanList();
            // A null cache result becomes an empty list so getCount in the adapter does not see
            // null.
            teachCatsAdapter.setData(mlist != null ? mlist : new ArrayList<CatsBean.CatInfo>());
            catListView.setAdapter(teachCatsAdapter);
            catListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marking the row checked and notifying redraws the left list so only this row
                    // gets the highlight colour.
                    teachCatsAdapter.setChecked(position);
                    teachCatsAdapter.notifyDataSetChanged();
                    // The subcategory list belongs to the cached category object and is changed in
                    // place, so the inserted entry stays in the cache for later clicks.
                    List<SubCatBean> subList = teachCatsAdapter.getItem(position).getSubcat();
                    // Prepend an "all" entry once per category list
                    if (subList.isEmpty() || !subList.get(0).getSubcatname().equals("全部"))
                        subList.add(0, new SubCatBean("","全部"));
                    // The right adapter's checked position is not reset here, so the highlight
                    // keeps the index picked under the previous category.
                    subCatsAdapter.setData(subList);
                    // The right list gets its adapter only on the first category click; before
                    // that it shows no rows.
                    subCatListView.setAdapter(subCatsAdapter);
                }
            });
            subCatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subCatsAdapter.setChecked(position);
                    subCatsAdapter.notifyDataSetChanged();
                    // The callback passes ids first and names second, taking the category from the
                    // left adapter's last checked row; with no listener set the window stays open.
                    if (mCatInfoInterface != null) {
                        mCatInfoInterface.onSelect(teachCatsAdapter.getCheckedItem().getCatid(), subCatsAdapter.getCheckedItem().getSubcatid(), teachCatsAdapter.getCheckedItem().getCatname(), subCatsAdapter.getCheckedItem().getSubcatname());
                        mTeachTypeWindow.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Called only from showDistanceWindow when the window is null; calling it directly replaces
     * the window and rereads the cache each time.
     */
    public void initDistanceWindow() {
        // Read once per build; a null result is replaced by an empty list below.
        ArrayList<BusinessCircleInfo> arrayList = CacheUtil.getBuinessCircleList();
        View typeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_teachtype_window_layout, null,false);
        mDistanceWindow = new PopupWindow(typeView, displayWidth, displayHeight);
        mDistanceWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDistanceWindow.setFocusable(false);
                mDistanceWindow.dismiss();
                return true;
            }
        });
        mDistanceWindow.setFocusable(true);
        mDistanceWindow.setOutsideTouchable(true);
        mDistanceWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));

        ListView businessListView = (ListView) typeView.findViewById(R.id.dialog_search_teach_type_listview);
        ListView bussinessSubListView = (ListView) typeView.findViewById(R.id.dialog_search_teach_listview);

        final BusinessCircleAdapter businessCircleAdapter = new BusinessCircleAdapter();
        final BusinessCircleSubsAdapter businessCircleSubsAdapter = new BusinessCircleSubsAdapter();

        // Row 0 starts highlighted in the left list, but the right list stays empty until a left
        // row is clicked.
        businessCircleAdapter.setChecked(0);
        businessCircleAdapter.setData(arrayList != null ? arrayList : new ArrayList<BusinessCircleInfo>());
        businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                businessCircleAdapter.setChecked(position);
                businessCircleAdapter.notifyDataSetChanged();
                // Each click on the left list swaps in that area's sub list and moves the right
                // highlight back to row 0.
                List<BusinessCircleEntity> subList = businessCircleAdapter.getItem(position).getSub();
                businessCircleSubsAdapter.setChecked(0);
                businessCircleSubsAdapter.setData(subList);
                businessCircleSubsAdapter.notifyDataSetChanged();
            }
        });
        bussinessSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                businessCircleSubsAdapter.setChecked(position);
                businessCircleSubsAdapter.notifyDataSetChanged();
                // The callback order here is left id, left name, right id, right name, which
                // differs from the category callback's order of ids then names.
                if (mDistanceInterface != null) {
                    mDistanceInterface.onSelect(businessCircleAdapter.getCheckedItem().getId(), businessCircleAdapter.getCheckedItem().getName(), businessCircleSubsAdapter.getCheckedItem().getId(), businessCircleSubsAdapter.getCheckedItem().getName());
                    mDistanceWindow.dismiss();
                }
            }
        });
        // Adapters are attached after the listeners; both are set before the window can be shown.
        businessListView.setAdapter(businessCircleAdapter);
        bussinessSubListView.setAdapter(businessCircleSubsAdapter);
    }

    /**
     * The flag picks between the two-entry and three-entry sort lists and affects only this build.
     */
    public void initOrderByWindow(boolean isHuodong) {
        View typeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_sort_window_layout, null,false);
        // This window spans the screen width and wraps the height of its list.
        mOrderByWindow = new PopupWindow(typeView, displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mOrderByWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mOrderByWindow.setFocusable(false);
                mOrderByWindow.dismiss();
                return true;
            }
        });
        mOrderByWindow.setFocusable(true);
        mOrderByWindow.setOutsideTouchable(true);
        mOrderByWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));

        ListView mListView = (ListView) typeView.findViewById(R.id.dialog_search_sort_listview);
        // Names and ids are paired by index, e.g. position 1 gives the second id and second name
        // in whichever pair of arrays was chosen.
        if (isHuodong) {
            mSortNameArray = new String[]{"离我最近", "评价最好"};
            mSortIdArray = new String[]{"distance", "score"};
        } else {
            mSortNameArray = new String[]{"离我最近", "智能排序", "评价最好"};
            mSortIdArray = new String[]{"distance", " Intelligence", "score"};
        }
        // The built-in ArrayAdapter shows each name in the text view of the item layout, so no
        // custom adapter is needed for this flat list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dialog_search_sort_item_layout, R.id.dialog_search_sort_item_tv, mSortNameArray);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOrderByInterface != null) {
                    // The click handler reads the fields, so it uses the arrays of the latest
                    // build.
                    mOrderByInterface.onSelect(mSortIdArray[position], mSortNameArray[position]);
                    mOrderByWindow.dismiss();
                }
            }
        });
        mListView.setAdapter(adapter);
    }

    /**
     * Same shape as the general sort window, but its name and id arrays are locals held by the
     * click handler rather than fields.
     */
    public void initCourseOrderByWindow() {
        View typeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_sort_window_layout, null,false);
        mCourseOrderByWindow = new PopupWindow(typeView, displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCourseOrderByWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCourseOrderByWindow.setFocusable(false);
                mCourseOrderByWindow.dismiss();
                return true;
            }
        });
        mCourseOrderByWindow.setFocusable(true);
        mCourseOrderByWindow.setOutsideTouchable(true);
        mCourseOrderByWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));

        ListView mListView = (ListView) typeView.findViewById(R.id.dialog_search_sort_listview);
        // Names and ids are paired by index: position 0 reports the first id with the first name.
        final String[] sortNames = {"优惠价", "评价"};
        final String[] sortIds = {"price", " score"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dialog_search_sort_item_layout, R.id.dialog_search_sort_item_tv, sortNames);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCourseOrderByInterface != null) {
                    mCourseOrderByInterface.onSelect(sortIds[position], sortNames[position]);
                    mCourseOrderByWindow.dismiss();
                }
            }
        });
        mListView.setAdapter(adapter);
    }

    /**
     * Right-hand adapter of the distance window; it starts with an empty list so the list can be
     * attached before any area is clicked.
     */
    private class BusinessCircleSubsAdapter extends BaseAdapter {
        /**
         * Index of the highlighted row, which getCheckedItem also uses to choose the reported
         * entry.
         */
        private int mCheckPosition = 0;
        private List<BusinessCircleEntity> mBusinessCircleEntities = new ArrayList<>();

        /**
         * Stores the given list itself, so later changes to that list show on the next redraw.
         */
        public void setData(List<BusinessCircleEntity> list) {
            mBusinessCircleEntities = list;
        }

        public void setChecked(int position) {
            mCheckPosition = position;
        }

        /**
         * Returns the entry at the checked index, which fails if the index is not inside the
         * current list.
         */
        public BusinessCircleEntity getCheckedItem() {
            return getItem(mCheckPosition);
        }

        @Override
        public int getCount() {
            return mBusinessCircleEntities.size();
        }

        @Override
        public BusinessCircleEntity getItem(int position) {
            return mBusinessCircleEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused and a new one is inflated only when none is supplied.
            if(convertView==null)
                convertView=LayoutInflater.from(mContext).inflate(R.layout.dialog_search_teachtype_item_layout,null);
            // Both colours are set explicitly because a recycled row may still carry the highlight
            // from its previous position.
            if (mCheckPosition == position)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.search_listview_pressed_color));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            TextView textView = (TextView) convertView.findViewById(R.id.dialog_search_teach_type_item_tv);
            textView.setText(getItem(position).getName());
            return convertView;
        }
    }

    /**
     * Left-hand adapter of the distance window; its list is null until setData is called, which
     * initDistanceWindow does before attaching it.
     */
    private class BusinessCircleAdapter extends BaseAdapter {
        private List<BusinessCircleInfo> mBusinessCircleInfos;
        private int mCheckPosition = 0;

        public void setData(List<BusinessCircleInfo> list) {
            mBusinessCircleInfos = list;
        }

        public void setChecked(int position) {
            mCheckPosition = position;

        }

        /**
         * Supplies the area half of the distance callback, using the row last marked checked.
         */
        public BusinessCircleInfo getCheckedItem() {
            return getItem(mCheckPosition);
        }

        @Override
        public int getCount() {
            return mBusinessCircleInfos.size();
        }

        @Override
        public BusinessCircleInfo getItem(int position) {
            return mBusinessCircleInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
                convertView=LayoutInflater.from(mContext).inflate(R.layout.dialog_search_teachtype_item_layout,null);
            if (mCheckPosition == position)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.search_listview_pressed_color));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            TextView textView = (TextView) convertView.findViewById(R.id.dialog_search_teach_type_item_tv);
            textView.setText(getItem(position).getName());
            return convertView;
        }
    }


    /**
     * Right-hand adapter of the category window, filled with a category's subcategory list on each
     * left click.
     */
    private class SubCatsAdapter extends BaseAdapter {
        /**
         * Stays null until the first category click; the adapter is attached to its list only
         * after that.
         */
        private List<SubCatBean> mSubCatBeanList;
        private int mCheckPosition = 0;

        public void setData(List<SubCatBean> list) {
            mSubCatBeanList = list;
        }

        public void setChecked(int position) {
            mCheckPosition = position;
        }

        /**
         * Supplies the subcategory half of the category callback.
         */
        public SubCatBean getCheckedItem() {
            return getItem(mCheckPosition);
        }

        @Override
        public int getCount() {
            return mSubCatBeanList.size();
        }

        @Override
        public SubCatBean getItem(int position) {
            return mSubCatBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
                convertView=LayoutInflater.from(mContext).inflate(R.layout.dialog_search_teachtype_item_layout,null);
            if (mCheckPosition == position)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.search_listview_pressed_color));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            TextView textView = (TextView) convertView.findViewById(R.id.dialog_search_teach_type_item_tv);
            textView.setText(getItem(position).getSubcatname());
            return convertView;
        }
    }

    /**
     * Left-hand adapter of the category window, filled once from the cache when the window is
     * built.
     */
    private class TeachCatsAdapter extends BaseAdapter {
        private List<CatsBean.CatInfo> mCatInfoList;
        private int mCheckPosition = 0;

        public void setData(List<CatsBean.CatInfo> list) {
            mCatInfoList = list;
        }

        public void setChecked(int position) {
            mCheckPosition = position;
        }

        /**
         * Supplies the category half of the category callback.
         */
        public CatsBean.CatInfo getCheckedItem() {
            return getItem(mCheckPosition);
        }

        @Override
        public int getCount() {
            return mCatInfoList.size();
        }

        @Override
        public CatsBean.CatInfo getItem(int position) {
            return mCatInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
                convertView=LayoutInflater.from(mContext).inflate(R.layout.dialog_search_teachtype_item_layout,null);
            if (mCheckPosition == position)
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.search_listview_pressed_color));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            TextView textView = (TextView) convertView.findViewById(R.id.dialog_search_teach_type_item_tv);
            textView.setText(getItem(position).getCatname());
            return convertView;
        }
    }

    /**
     * Builds the window on the first call and then shows it below the given view, left-aligned
     * with it.
     */
    public void showCatsWindow(View view) {
        if (mTeachTypeWindow == null)
            initCatsWindow();
        mTeachTypeWindow.showAsDropDown(view);
    }

    /**
     * Because of the null check, the cached area list is read only once, when the window is first
     * built.
     */
    public void showDistanceWindow(View view) {
        if (mDistanceWindow == null)
            initDistanceWindow();
        mDistanceWindow.showAsDropDown(view);
    }

    /**
     * The flag only matters on the first call; later calls reuse the window built with the first
     * flag value.
     */
    public void showOrderWindow(View view, boolean isHuoDong) {
        if (mOrderByWindow == null)
            initOrderByWindow(isHuoDong);
        mOrderByWindow.showAsDropDown(view);
    }

    /**
     * Builds the course sort window on first use, then shows it below the anchor view.
     */
    public void showCourseOrderByWindow(View view) {
        if (mCourseOrderByWindow == null)
            initCourseOrderByWindow();
        mCourseOrderByWindow.showAsDropDown(view);
    }

    /**
     * Receives the id and display name of the picked entry from the general sort window.
     */
    public interface OrderByInterface {
        void onSelect(String orderId, String orderName);
    }

    public interface CourseOrderByInterface {
        void onSelect(String orderId, String orderName);
    }

    /**
     * Arguments arrive as area id, area name, sub-area id, sub-area name.
     */
    public interface DistanceInterface {
        void onSelect(String businessId, String businessName,
                      String subId, String subName);
    }

    /**
     * Arguments arrive as the two ids first, then the two names in the same order.
     */
    public interface CatInfoInterface {
        void onSelect(String catId, String subCatId,
                      String catName, String subCatName);
    }
}
