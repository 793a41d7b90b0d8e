/*
 * Binds team members into the fixed item_new_soubrette_team layout with a circular avatar,
 * nickname and unique_id. Callers only supply the list.
 */
package com.chat.laty.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chat.laty.R;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.http.request.UserInviteMemberApi;

import java.util.List;

/**
 * 我的团队成员：头像、昵称、ID
 */
public class NewSoubretteTeamAdapter extends BaseQuickAdapter<UserInviteMemberApi.Bean.DataDTO, BaseViewHolder> {

    public NewSoubretteTeamAdapter(List<UserInviteMemberApi.Bean.DataDTO> data) {
        super(R.layout.item_new_soubrette_team, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInviteMemberApi.Bean.DataDTO item) {
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_soubrette_team_avatar));
        helper.setText(R.id.tv_soubrette_team_name, item.getNickname());
        // Shows unique_id, after a label that ends in a full-width colon.
        helper.setText(R.id.tv_soubrette_team_id, "ID：" + item.getUnique_id());
    }
}
