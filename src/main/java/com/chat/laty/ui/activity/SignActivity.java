/*
 * Shows a daily sign-in screen: a seven-column calendar of the current month, a count of days
 * signed this month, the wallet balance, and a button that signs in for today. initView builds the
 * month's cells once. initData then sends the wallet and sign-record requests. The sign-record
 * reply marks matching cells as signed and sets isCurrentDay when today is among them. The button
 * reads isCurrentDay to choose between sign() and a toast, and a successful sign() sets the flag
 * itself and reloads both requests.
 */
package com.chat.laty.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.me.entity.WalletEntity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.helper.CalendarDateBean;
import com.chat.laty.helper.CalendarUtil;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.ui.adapter.SignCalenderAdapter;
import com.chat.laty.ui.bean.SignListBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SignActivity extends MyActivity {

    private TextView mSignDayNumberTv;
    private TextView signDateTv;
    private RecyclerView signCalenderRv;
    /**
     * Holds the leading placeholder cells, then one cell per day; the adapter is built on this
     * list, and the sign-record code later walks it through signCalenderAdapter.getData().
     */
    private List<CalendarDateBean> mDayList;
    private int mYear, mMonth, mDay;
    private TextView signCalenderDiamondsTv;
    private SignCalenderAdapter signCalenderAdapter;
    private ShapeTextView signGoSt;
    /**
     * Guards the sign button and is only ever set to true: by the sign-record reply when today's
     * cell matches, or by a successful sign().
     */
    private boolean isCurrentDay = false;
    private Calendar calendar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initView() {
        signDateTv = findViewById(R.id.sign_date_tv);
        signCalenderRv = findViewById(R.id.sign_calender_rv);
        mDayList = new ArrayList<>();
        calendar = Calendar.getInstance();

        // 获取当前日期
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12, the form used in the title and in
        // the string compares against sign records.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Seven columns give one grid row per week, so the placeholders push day 1 into its
        // column.
        signCalenderRv.setLayoutManager(new GridLayoutManager(this, 7));
        signDateTv.setText(mYear + "年" + mMonth + "月");
        // 月初之前的空白占位
        for (int i = 0; i < CalendarUtil.getMonthOneDayWeek(mYear, mMonth); i++) {
            // Every field is "-1", so a placeholder carries no real date; with 3 placeholders and
            // a 31-day month the list ends at 34 cells.
            mDayList.add(new CalendarDateBean("-1", "-1",
                    "-1",
                    "-1", "-1"));
        }
        for (int i = 0; i < CalendarUtil.getMonthLastDay(mYear, mMonth); i++) {
            mDayList.add(new CalendarDateBean(mYear + "", mMonth + "",
                    (i + 1) + "",
                    CalendarUtil.solarToLunar(mYear, mMonth, (i + 1)), CalendarUtil.solarToFestival(mYear, mMonth, (i + 1))));
        }
        signCalenderAdapter = new SignCalenderAdapter(mDayList);
        signCalenderAdapter.openLoadAnimation();
        signCalenderRv.setAdapter(signCalenderAdapter);
        signCalenderDiamondsTv = findViewById(R.id.sign_calender_diamonds_tv);
        signGoSt = findViewById(R.id.sign_go_st);
        signGoSt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the sign-record reply arrives the flag is still false, so a tap at that
                // point sends a sign request.
                if (!isCurrentDay) {
                    sign();
                } else {
                    ToastUtils.show("今天已经签到过了");
                }

            }
        });
        mSignDayNumberTv = findViewById(R.id.sign_day_number_tv);
    }


    @Override
    protected void initData() {
        //钱包余额
        loadWall();
        //签到记录
        loadSignList();
    }

    /**
     * Fetches this month's sign records and shows their count from getLength(). For each record it
     * scans every calendar cell, so 10 records over 34 cells is 340 compares.
     */
    private void loadSignList() {
        EasyHttp.post(this)
                .api(new MeResquest.SignListApi()
                )
                .request(new MyHttpListener<HttpData<SignListBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<SignListBean> data) {
                        if (data != null) {
                            mSignDayNumberTv.setText("本月已签到" + data.getData().getLength() + "天");
                            if (data.getData().getData() != null && data.getData().getData().size() > 0) {

                                for (int i = 0; i < data.getData().getData().size(); i++) {
                                    for (int j = 0; j < signCalenderAdapter.getData().size(); j++) {
                                        // Year, month and day must all match as strings, so the
                                        // CalendarUtil formats of sign_time have to agree with the
                                        // plain numbers stored in the cells, e.g. "3" for March.
                                        if (CalendarUtil.formatDateYear(data.getData().getData().get(i).getSign_time()).equals(signCalenderAdapter.getData().get(j).getYear())
                                                && CalendarUtil.formatDateMonth(data.getData().getData().get(i).getSign_time()).equals(signCalenderAdapter.getData().get(j).getMonth())
                                                && CalendarUtil.formatDateDay(data.getData().getData().get(i).getSign_time()).equals(signCalenderAdapter.getData().get(j).getDay()) 
                                        ){
                                            Log.e("qiandoa ", "onSucceed: " + signCalenderAdapter.getData().get(j).getDay());
                                            signCalenderAdapter.getData().get(j).setSign(true);
                                            // A matched cell that is also today locks the button
                                            // for the rest of this screen's life.
                                            if (signCalenderAdapter.getData().get(j).getYear().equals(mYear + "") &&
                                                    signCalenderAdapter.getData().get(j).getMonth().equals(mMonth + "") &&
                                                    signCalenderAdapter.getData().get(j).getDay().equals(mDay + "")
                                            ) {
                                                signGoSt.setText("已签到");
                                                isCurrentDay = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // One full redraw after all marks are set; it also runs when the
                            // record list is empty.
                            signCalenderAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Posts the sign-in; on success it marks today without waiting for the record list, then
     * reloads balance and records, whose callbacks may finish in either order.
     */
    private void sign() {

        EasyHttp.post(this)
                .api(new MeResquest.SignApi()
                )
                .request(new MyHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData data) {
                        ToastUtils.show("签到成功");
                        signGoSt.setText("已签到");
                        isCurrentDay = true;
                        loadWall();
                        loadSignList();
                    }
                });
    }

    /**
     * Writes the wallet's money field into the diamonds view; called at start and after each
     * successful sign-in.
     */
    private void loadWall() {
        EasyHttp.post(this)
                .api(new MeResquest.UserPropertyApi())
                .request(new HttpCallbackProxy<HttpData<WalletEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<WalletEntity> data) {
                        signCalenderDiamondsTv.setText(data.getData().getMoney());
                    }
                });
    }
}
