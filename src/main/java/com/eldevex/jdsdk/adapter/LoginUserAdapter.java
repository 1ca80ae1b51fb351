/*
 * Feeds saved accounts to a dropdown list, showing each account's username in a one-line row
 * layout that is looked up by name.
 */
package com.eldevex.jdsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevex.jdsdk.model.UserAccount;
import com.eldevex.jdsdk.utils.ResourceUtils;

import java.util.List;

/**
 * 已保存账号的下拉列表
 */
public class LoginUserAdapter extends BaseAdapter {
    private Context context;
    private List<UserAccount> users;

    /**
     * Keeps the caller's list itself, and getCount and getView read it on every call.
     */
    public LoginUserAdapter(Context context, List<UserAccount> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the account.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "jd_simple_list_item_1"), null);
        }
        TextView tvUsername = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv_list_username"));
        tvUsername.setText(users.get(position).getUsername());
        return convertView;
    }
}
