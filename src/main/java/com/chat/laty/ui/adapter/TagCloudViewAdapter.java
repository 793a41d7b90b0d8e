/*
 * Supplies the tag cloud with one avatar-and-nickname view per user in the given list. getCount,
 * getView and getItem all index the same list, which the adapter holds by reference, so changes to
 * that list show on the next query.
 */
package com.chat.laty.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.feature.home.index.entity.MakeFriendBean;
import com.chat.laty.helper.ImageLoadHelper;
import com.moxun.tagcloudlib.view.TagsAdapter;

import java.util.List;

/**
 * 星球上的用户：每个标签是头像加昵称
 */
public class TagCloudViewAdapter extends TagsAdapter {

    private final Context mContext;
    private final List<MakeFriendBean.DataBean> mList;

    public TagCloudViewAdapter(Context context, List<MakeFriendBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(Context context, int position, ViewGroup parent) {
        // Inflates with mContext rather than the context argument and never reuses a view, so
        // every call builds a new tag.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_cloud_view, parent, false);
        MakeFriendBean.DataBean bean = mList.get(position);
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, bean.getAvatar(), (ImageView) view.findViewById(R.id.iv_tag_cloud_avatar));
        ((TextView) view.findViewById(R.id.tv_tag_cloud_name)).setText(bean.getNickname());
        return view;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw DataBean at that position; an index outside the list throws, as List.get
        // does.
        return mList.get(position);
    }
}
