/*
 * Ranking screen with two swipeable tabs, a wealth list and a charm list, both built for the room
 * id passed to start. The tab strip is linked to the pager, so a swipe selects the matching tab
 * and the reverse. This activity listens to both. Tab events swap a large bold label in and out,
 * and page events change the header image.
 */
package com.chat.laty.feature.home.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.common.MyFragment;
import com.google.android.material.tabs.TabLayout;
import com.hjq.base.BaseFragmentAdapter;

/**
 * 排行榜页
 */
public class RankListActivity extends MyActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    public static final String INTENT_KEY_IN_ROOM_ID = "room_id";

    /**
     * A Context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android needs a new
     * task to start an activity from such a context.
     */
    public static void start(Context context, String roomId) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra(INTENT_KEY_IN_ROOM_ID, roomId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ImageView mRankListTopBg;

    private TabLayout mTlRankTab;
    private ViewPager mVpRankPager;


    private BaseFragmentAdapter<MyFragment> baseFragmentAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    protected void initView() {
        mRankListTopBg = findViewById(R.id.rank_list_top_bg);
        mTlRankTab = findViewById(R.id.tl_rank_tab);
        mVpRankPager = findViewById(R.id.vp_rank_pager);

        baseFragmentAdapter = new BaseFragmentAdapter<>(this);
        // Both fragments are created with the value that getString returns for the room id key, so
        // both rankings refer to the same room.
        baseFragmentAdapter.addFragment(ContributionFragment.newInstance(getString(INTENT_KEY_IN_ROOM_ID)), "财富榜");
        baseFragmentAdapter.addFragment(CharmFragment.newInstance(getString(INTENT_KEY_IN_ROOM_ID)), "魅力榜");
        mVpRankPager.setAdapter(baseFragmentAdapter);

        // The listener is set before setupWithViewPager, so the tab strip and the pager are
        // already linked when the first selection events arrive.
        mTlRankTab.setOnTabSelectedListener(this);
        mTlRankTab.setupWithViewPager(mVpRankPager);
        mVpRankPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * {@link TabLayout.OnTabSelectedListener}
     */

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView textView = new TextView(getActivity());
        // applyDimension with COMPLEX_UNIT_PX returns 22 unchanged, so the selected label is 22
        // sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22, getResources().getDisplayMetrics()));
        textView.setTextColor(getColor(R.color.white));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(tab.getText());
        tab.setCustomView(textView);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Removing the custom view returns the tab to its default text style, so only the selected
        // tab shows the large white label.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * {@link ViewPager.OnPageChangeListener}
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 (wealth) uses the contribution header image, and any other page uses the charm
        // image.
        if (position == 0) {
            mRankListTopBg.setImageResource(R.drawable.new_contrbution);
        }else {
            mRankListTopBg.setImageResource(R.drawable.new_charm);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
