/*
 * Shows one invited member's header (avatar, name, ID and a total amount) above five swipeable
 * pages of that member's earnings and call-time records. The member's id, unique_id, name and
 * avatar arrive as string extras from the team list. userId goes into every page and into the
 * header request. The tab strip and the ViewPager are linked in both directions by index, so tab
 * titles and fragments must be added in the same order.
 */
package com.chat.laty.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.InviteMoneyInfoApi;
import com.chat.laty.other.TabBean;
import com.chat.laty.ui.fragment.ChatLogFragment;
import com.chat.laty.ui.fragment.SoubretteItemFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.base.BaseFragmentAdapter;
import com.hjq.http.EasyHttp;

import java.util.ArrayList;

public class SoubrettleInviteSYActivity extends MyActivity {
    private ImageView mSoubrettleInviteUserIconIv;
    private TextView mSoubrettleInviteUserNameTv;
    private TextView mSoubrettleInviteUserIdTv;
    private TextView mSoubrettleInviteUserTotalTv;
    private ArrayList<CustomTabEntity> mItemTabs;
    private CommonTabLayout mRecordsWorkItemSt;
    private ViewPager mRecordsWorkItemVp;
    private BaseFragmentAdapter mPageAdapter;
    /**
     * From the "userid" extra; it is null when the extra is missing, and every page and the header
     * request receive it as it is.
     */
    private String userId;
    private String userName;
    private String userIcon;
    private String uniqueId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_soubrettle_invite_syactivity;
    }

    @Override
    protected void initView() {
        userId = getIntent().getStringExtra("userid");
        userName = getIntent().getStringExtra("username");
        userIcon = getIntent().getStringExtra("usericon");
        uniqueId = getIntent().getStringExtra("unique_id");
        mRecordsWorkItemSt = findViewById(R.id.records_work_item_st);
        mRecordsWorkItemVp = findViewById(R.id.records_work_item_vp);
        mSoubrettleInviteUserIconIv = findViewById(R.id.soubrettle_invite_user_icon_iv);
        mSoubrettleInviteUserNameTv = findViewById(R.id.soubrettle_invite_user_name_tv);
        mSoubrettleInviteUserIdTv = findViewById(R.id.soubrettle_invite_user_id_tv);
        mSoubrettleInviteUserTotalTv = findViewById(R.id.soubrettle_invite_user_total_tv);
        // Name and ID are set together and only when a name came in; without a name both views
        // keep their layout text.
        if (!TextUtils.isEmpty(userName)) {
            mSoubrettleInviteUserNameTv.setText(userName);
            mSoubrettleInviteUserIdTv.setText("ID：" + uniqueId);
        }
        // The avatar loads whatever the name check found; circleCrop clips it to a circle.
        Glide.with(this).load(userIcon)
                .circleCrop()
                .into(mSoubrettleInviteUserIconIv);
        // Tab i here matches page i below, and the titles given to addFragment repeat the same
        // text.
        mItemTabs = new ArrayList<>();
        mItemTabs.add(new TabBean("全部收益"));
        mItemTabs.add(new TabBean("语音收益"));
        mItemTabs.add(new TabBean("视频收益"));
        mItemTabs.add(new TabBean("语音时长"));
        mItemTabs.add(new TabBean("视频时长"));
        mPageAdapter = new BaseFragmentAdapter<>(this);
        // The first three pages are SoubretteItemFragment, told apart by the type strings all,
        // voice and video.
        mPageAdapter.addFragment(SoubretteItemFragment.getInstance("all", userId),"全部收益");
        mPageAdapter.addFragment(SoubretteItemFragment.getInstance("voice", userId),"语音收益");
        mPageAdapter.addFragment(SoubretteItemFragment.getInstance("video", userId),"视频收益");
        // The two log pages differ only in the number passed, 1 or 2, which matches the voice and
        // video duration titles.
        mPageAdapter.addFragment(ChatLogFragment.Companion.getInstance(1, userId),"语音时长");
        mPageAdapter.addFragment(ChatLogFragment.Companion.getInstance(2, userId),"视频时长");
        mRecordsWorkItemVp.setAdapter(mPageAdapter);
        mRecordsWorkItemSt.setTabData(mItemTabs);
        mRecordsWorkItemSt.setCurrentTab(0);
        mRecordsWorkItemVp.setCurrentItem(0);
        // Swiping moves the tab highlight, and the tab listener below does the reverse, so either
        // control drives the other.
        mRecordsWorkItemVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mRecordsWorkItemSt.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRecordsWorkItemSt.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mRecordsWorkItemVp.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    protected void initData() {
        loadData();
    }

    /**
     * Asks for the all-type earnings, page 1 with 10 rows; only today_amount from the reply is
     * shown, in the total view.
     */
    private void loadData() {
        InviteMoneyInfoApi api = new InviteMoneyInfoApi()
                .setType("all")
                .setUser_id(userId)
                .setList_rows("10")
                .setPage("1");
        EasyHttp.post(this)
                .api(api)
                .request(new MyHttpListener<HttpData<InviteMoneyInfoApi.Bean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<InviteMoneyInfoApi.Bean> data) {
                        if (data != null) {
                            // Appending "" makes the argument a String, so setText never takes it
                            // as an int resource id.
                            mSoubrettleInviteUserTotalTv.setText(data.getData().getToday_amount() + "");
                        }
                    }
                });
    }
}
