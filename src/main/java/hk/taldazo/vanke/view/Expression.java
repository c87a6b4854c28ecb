/*
 * Builds a paged picker from the layout_expression layout. XML attributes decide which expression
 * types exist, and each enabled type gets a BasePagerAdapter over its own list of GridViews. The
 * tab buttons swap the ViewPager between those adapters. Every page or type change goes through
 * updateGridViewAdapter, which records the current type, redraws the page indicators and points
 * the one shared ExpressionListAdapter at the selected page. A grid item click then either appends
 * text built by ExpressionUtil to editTextContent or deletes text before its cursor.
 */
package hk.taldazo.vanke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.ui.adapter.ExpressionListAdapter;
import hk.taldazo.vanke.util.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Expression picker view with two expression types, 0 for default and 1 for the taldazo set.
 * Each type is a ViewPager of GridViews, and tapping a cell edits editTextContent, so that field
 * must be set before the first item click.
 */
public class Expression extends LinearLayout implements View.OnClickListener {

    /**
     * Read from the defaultExpression XML attribute and false when absent. Together with
     * taldazoExpressionFlag it decides which grid lists and pager adapters get built and whether
     * the tab buttons stay visible.
     */
    private boolean defaultExpressionFlag; // 默认表情
    private boolean taldazoExpressionFlag; // 云中岛专属表情

    private LayoutInflater inflater;
    private ViewPager viewPager;
    private Button btn_default_expression, btn_taldazo_expression; // 默认，云中岛
    /**
     * Page indicator dots, fetched in initViewPager by index, so entry i is always the view with
     * id pageSelectIdArray[i].
     */
    private ImageView[] pageSelectArray = new ImageView[ExpressionUtil.ALLPAGECOUNT];
    private int[] pageSelectIdArray = new int[]{R.id.page0_select, R.id.page1_select,
            R.id.page2_select, R.id.page3_select};
    /**
     * Changed only by updateGridViewAdapter. The page-change listener reads it to keep the type
     * while swiping, and the item-click listener reads it to pick the delete ids and the icon set.
     */
    private int currentExpressionType = ExpressionUtil.ExpressionType.DEFAULT; // 当前表情种类,0是默认，1是云中岛专属

    /**
     * Per-type page lists handed to BasePagerAdapter; position i in either list is page i of that
     * type.
     */
    private final List<GridView> defaultGridViewList = new ArrayList<GridView>();
    private final List<GridView> taldazoGridViewList = new ArrayList<GridView>();
    /**
     * Shared pool of GridViews that both type loops fill or reuse. updateGridViewAdapter attaches
     * the click listener to the entry at the selected page index.
     */
    private GridView[] gViewArray = new GridView[ExpressionUtil.ALLPAGECOUNT];

    /**
     * One adapter for all grids. It is created on the first focused page and then retargeted
     * rather than rebuilt.
     */
    private ExpressionListAdapter gridViewAdapter;

    private EditText editTextContent;

    /**
     * Each is null unless its type's flag is set. initViewPager and onClick swap the ViewPager
     * between them.
     */
    PagerAdapter taldazoPagerAdapter;
    PagerAdapter defaultPagerAdapter;

    public EditText getEditTextContent() {
        return editTextContent;
    }

    public void setEditTextContent(EditText editTextContent) {
        this.editTextContent = editTextContent;
    }

    public Expression(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and reads the XML flags. It starts from the
     * default type, which initViewPager may switch.
     */
    public Expression(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager(context, attrs, currentExpressionType);
    }

    @SuppressWarnings("deprecation")
    private void initViewPager(Context context, AttributeSet attrs, int currentType) {
        // Both flags default to false. The TypedArray is recycled as soon as the two values are
        // read.
        TypedArray expressionTA = context.obtainStyledAttributes(attrs, R.styleable.Expression);
        defaultExpressionFlag = expressionTA.getBoolean(R.styleable.Expression_defaultExpression, false);
        taldazoExpressionFlag = expressionTA.getBoolean(R.styleable.Expression_taldazoExpression, false);
        expressionTA.recycle();

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_expression, this);
        btn_default_expression = ((Button) findViewById(R.id.btn_default_expression));
        btn_taldazo_expression = ((Button) findViewById(R.id.btn_taldazo_expression));
        if (defaultExpressionFlag) {
            btn_default_expression.setOnClickListener(this);
            // With only one type enabled, both tab buttons are hidden because there is nothing to
            // switch to.
            if (!taldazoExpressionFlag) {
                btn_default_expression.setVisibility(View.GONE);
                btn_taldazo_expression.setVisibility(View.GONE);
            }
            for (int i = 0; i < ExpressionUtil.ALLPAGECOUNT; i++) {
                // The null checks let the taldazo loop reuse indicators and grids the default
                // loop already created instead of inflating duplicates.
                if (pageSelectArray[i] == null) {
                    pageSelectArray[i] = (ImageView) findViewById(pageSelectIdArray[i]);
                }
                if (gViewArray[i] == null) {
                    gViewArray[i] = (GridView) View.inflate(getContext(), R.layout.chat_grid, null);
                }
                defaultGridViewList.add(gViewArray[i]);
            }
            defaultPagerAdapter = new BasePagerAdapter(defaultGridViewList);
        }
        if (taldazoExpressionFlag) {
            btn_taldazo_expression.setOnClickListener(this);
            if (!defaultExpressionFlag) {
                // With only the taldazo type enabled, start on type 1, because
                // defaultPagerAdapter is never built in that case.
                currentType = ExpressionUtil.ExpressionType.TALDAZO;
            /*set invisible*/
                btn_default_expression.setVisibility(View.GONE);
                btn_taldazo_expression.setVisibility(View.GONE);
            }
            // This loop runs CCALLPAGECOUNT times rather than ALLPAGECOUNT, so the two types can
            // have different page counts.
            for (int i = 0; i < ExpressionUtil.CCALLPAGECOUNT; i++) {
                if (pageSelectArray[i] == null) {
                    pageSelectArray[i] = (ImageView) findViewById(pageSelectIdArray[i]);
                }
                if (gViewArray[i] == null) {
                    gViewArray[i] = (GridView) View.inflate(getContext(), R.layout.chat_grid, null);
                }
                taldazoGridViewList.add(gViewArray[i]);
            }
            taldazoPagerAdapter = new BasePagerAdapter(taldazoGridViewList);
        }

        // Runs before the ViewPager is set up. It marks the starting type, highlights its tab and
        // fills page 0, so the first visible grid has content and a click listener.
        updateGridViewAdapter(gViewArray, currentType, 0);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(currentType == ExpressionUtil.ExpressionType.DEFAULT ? defaultPagerAdapter : taldazoPagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * 为gridView加载布局
     */
    private void updateGridViewAdapter(GridView[] gViewArray, int expressionType, int pageIndex) {
        // The type is stored first so later item clicks and page swipes see it.
        currentExpressionType = expressionType;
        // Every indicator is hidden first. ExpressionGridView then shows only as many as the
        // chosen type has pages, so dots left over from a type with more pages disappear.
        for (int i = 0; i < pageSelectArray.length; i++) {
            if (pageSelectArray[i] != null) {
                pageSelectArray[i].setVisibility(View.GONE);
            }
        }
        // Only the chosen tab gets the selected background. A type matching neither constant
        // leaves the tabs and grids untouched.
        if (expressionType == ExpressionUtil.ExpressionType.DEFAULT) {
            ExpressionGridView(defaultGridViewList, expressionType, pageIndex);
            btn_default_expression.setBackgroundResource(R.drawable.expression_tab_selected);
            btn_taldazo_expression.setBackgroundResource(R.drawable.expression_tab_unselected);
        } else if (expressionType == ExpressionUtil.ExpressionType.TALDAZO) {
            ExpressionGridView(taldazoGridViewList, expressionType, pageIndex);
            btn_default_expression.setBackgroundResource(R.drawable.expression_tab_unselected);
            btn_taldazo_expression.setBackgroundResource(R.drawable.expression_tab_selected);
        }
        /*listener*/
        gViewArray[pageIndex].setOnItemClickListener(onExpressItemClickListener);

    }

    /**
     * The page at pageIndex gets the focused dot and the shared adapter, and every other page gets
     * an unfocused dot. Example: three pages with pageIndex 1 give unfocused, focused, unfocused.
     */
    private void ExpressionGridView(List<GridView> gridViewList, int expressionType, int pageIndex) {
        for (int i = 0; i < gridViewList.size(); i++) {
            if (i == pageIndex) {
                pageSelectFocused(pageSelectArray[i], gridViewList.get(i), expressionType, i);
            } else {
                pageSelectUnFocused(pageSelectArray[i]);
            }
        }
    }

    private void pageSelectFocused(ImageView imageView, GridView gridView, int expressionType, int pageIndex) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.page_point_focused));
        // The first call builds the adapter for this type and page. Later calls change its type
        // and page index and invalidate it so it reloads before being set on the focused grid.
        if (gridViewAdapter == null) {
            gridViewAdapter = new ExpressionListAdapter(getContext(), expressionType, pageIndex);
        } else {
            gridViewAdapter.setExpressionType(expressionType);
            gridViewAdapter.setmPageIndex(pageIndex);
            gridViewAdapter.notifyDataSetInvalidated();
        }
        gridView.setAdapter(gridViewAdapter);
    }

    private void pageSelectUnFocused(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.page_point_unfocused));
    }

    /**
     * gridView的子项如果为表情图标则添加如编辑框的文字串中
     */
    private AdapterView.OnItemClickListener onExpressItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // These ids run the deletion branch; id 24 joins them only while the taldazo type is
            // current.
            if (
                    id == 20 || id == 41 || id == 62 || id == 79 ||
                            (currentExpressionType == ExpressionUtil.ExpressionType.TALDAZO && id == 24)
                    ) {
                int lBegin = editTextContent.getSelectionStart();
                int strLen = editTextContent.getText().length();
                // With more than two characters, a cursor past index 2 goes to deleteExpression,
                // and a cursor at 1 or 2 removes one character. Shorter text loses at most the one
                // character before the cursor.
                if (strLen > 2) {
                    if (lBegin == -1) {
                        if (strLen == 6) {
                            lBegin = editTextContent.getEditableText().length() - 6;
                        } else if (strLen == 5) {
                            lBegin = editTextContent.getEditableText().length() - 5;
                        } else if (strLen == 4) {
                            lBegin = editTextContent.getEditableText().length() - 4;
                        } else if (strLen == 3) {
                            lBegin = editTextContent.getEditableText().length() - 3;
                        }
                    } else if (lBegin > 2) {
                        deleteExpression(lBegin);
                    } else if (lBegin > 0 && lBegin <= 2) {
                        editTextContent.getEditableText().delete(lBegin - 1, lBegin);
                    }
                } else if (strLen > 0) {
                    if (lBegin == -1) {
                        lBegin = strLen - 1;
                    } else if (lBegin > 0) {
                        editTextContent.getEditableText().delete(lBegin - 1, lBegin);
                    }
                }
            } else {
                // Ids of 79 and above insert nothing.
                if (id < 79) {
                    int iconid = (int) id;
                    // Shifts the clicked id past the deletion ids so icon indexes run without
                    // gaps. For example, id 25 becomes 24, id 45 becomes 43, id 70 becomes 67, and
                    // ids below 20 keep their value.
                    if (iconid > 61) {
                        iconid = iconid - 3;
                    } else if (iconid > 40) {
                        iconid = iconid - 2;
                    } else if (iconid >= 20) {
                        iconid = iconid - 1;
                    }
                    // Taldazo cells past the end of ccExpressionResArrays have no icon, so the
                    // click is ignored.
                    if (currentExpressionType == ExpressionUtil.ExpressionType.TALDAZO && iconid >= ExpressionUtil.ccExpressionResArrays.length) {
                        return;
                    }
                    // The text is appended at the end of the field, not inserted at the cursor.
                    String str = ExpressionUtil.buildExpressionText(iconid, currentExpressionType);
                    int lBegin = editTextContent.getSelectionStart();
                    editTextContent.append(str);
                }
            }
            // Returns focus to the edit field after every click except the early return above.
            editTextContent.requestFocus();
        }
    };

    /**
     * delete the expression
     *
     * @param lBegin
     */
    private void deleteExpression(int lBegin) {
        // Tries windows of 3 to 6 characters ending at the cursor, shortest first, and skips any
        // that would start before index 0. The first window checkHasCharactersExpress accepts is
        // removed whole. Example: cursor 10 checks [7,10), [6,10), [5,10), then [4,10).
        boolean isChange = false;
        for (int i = 3; i < 7; i++) {
            if (lBegin - i >= 0) {
                String name = editTextContent.getEditableText()
                        .subSequence(lBegin - i, lBegin).toString();
                if (ExpressionUtil.checkHasCharactersExpress(name)) {
                    editTextContent.getEditableText()
                            .delete(lBegin - i, lBegin);
                    isChange = true;
                    break;
                }
            }
        }

        // No window matched, so only the single character before the cursor is removed.
        if (!isChange) {
            editTextContent.getEditableText().delete(lBegin - 1,
                    lBegin);
        }
    }

    /**
     * Each page is the GridView itself. instantiateItem returns that view as the page key, which
     * is why isViewFromObject can compare by identity.
     */
    class BasePagerAdapter extends PagerAdapter {
        private List<GridView> baseGridViewList;

        public BasePagerAdapter(List<GridView> baseGridViewList) {
            super();
            setBaseGridViewList(baseGridViewList);
        }

        public List<GridView> getBaseGridViewList() {
            return baseGridViewList;
        }

        public void setBaseGridViewList(List<GridView> baseGridViewList) {
            this.baseGridViewList = baseGridViewList;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return baseGridViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(baseGridViewList.get(position));
            return baseGridViewList.get(position);
        }

        /**
         * The view is looked up by position in the same list, so the list must keep its order
         * while a pager uses this adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container).removeView(baseGridViewList.get(position));
        }

    }

    /**
     * Only page selection does anything: it keeps the current type and redraws the indicators and
     * adapter for the new position.
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateGridViewAdapter(gViewArray, currentExpressionType, position);
        }

    }

    /**
     * A tab click first resets to page 0 of its type and then swaps the pager adapter, so the
     * indicators and grid content match the first page shown.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_default_expression) { // 默认表情
            updateGridViewAdapter(gViewArray, ExpressionUtil.ExpressionType.DEFAULT, 0);
            viewPager.setAdapter(defaultPagerAdapter);
            defaultPagerAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.btn_taldazo_expression) {
            updateGridViewAdapter(gViewArray, ExpressionUtil.ExpressionType.TALDAZO, 0);
            viewPager.setAdapter(taldazoPagerAdapter);
            taldazoPagerAdapter.notifyDataSetChanged();
        }
    }
}
