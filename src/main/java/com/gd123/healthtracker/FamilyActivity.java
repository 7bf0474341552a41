/*
 * Lists every user from DbManager in a MemberAdapter and marks the entry given by the saved
 * "user_select" index. The right title icon opens PersonalInfoActivity with a "family" extra.
 * onRestart reloads users and the selection and builds a new adapter, so changes made on that
 * screen appear on return. Back finishes the activity.
 */
package com.gd123.healthtracker;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.gd123.healthtracker.adapter.MemberAdapter;
import com.gd123.healthtracker.base.BaseTittleActivity;
import com.gd123.healthtracker.bean.User;
import com.gd123.healthtracker.manager.DbManager;
import com.gd123.healthtracker.utils.SPUtils;
import com.gd123.healthtracker.utils.UIUtils;

import java.util.List;

public class FamilyActivity extends BaseTittleActivity implements View.OnClickListener {

    private ListView lv_family_member;
    private MemberAdapter mMemberAdapter;
    /**
     * Read from the "user_select" preference with -1 as the default and handed to the adapter to
     * mark the selected member.
     */
    private int userPosition;
    private List<User> users ;
    private int mUserId;

    @Override
    public View initBottomView() {
        View view = View.inflate(this, R.layout.activity_family,null);
        lv_family_member = (ListView) view.findViewById(R.id.lv_family_member);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        mTVTittle.setText(R.string.family_members);
        mIVRight.setVisibility(View.VISIBLE);
        mIVRight.setImageResource(R.drawable.add_device);
        mUserId = (int) SPUtils.get(UIUtils.getContext(), "userid", -1);
        users = DbManager.getInstance().getUser();
        userPosition = (int) SPUtils.get(UIUtils.getContext(), "user_select", -1);
        // When getUser returns null, no adapter is set and the list stays empty.
        if(users != null) {
            mMemberAdapter = new MemberAdapter(users,this,userPosition);
            lv_family_member.setAdapter(mMemberAdapter);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mIVBack.setOnClickListener(this);
        mIVRight.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mUserId = (int) SPUtils.get(UIUtils.getContext(), "userid", -1);
        // Repeats the initData load rather than updating the existing adapter, so the list
        // reflects any member added while this screen was stopped.
        users = DbManager.getInstance().getUser();
        userPosition = (int) SPUtils.get(UIUtils.getContext(), "user_select", -1);
        if (users != null) {
            mMemberAdapter = new MemberAdapter(users,this,userPosition);
            lv_family_member.setAdapter(mMemberAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                Intent intent = new Intent(FamilyActivity.this,PersonalInfoActivity.class);
                // The extra's key and value are both "family".
                intent.putExtra("family","family");
                startActivity(intent);
                break;
        }
    }
}
