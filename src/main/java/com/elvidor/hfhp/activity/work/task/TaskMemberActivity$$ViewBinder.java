/*
 * Wires the views of TaskMemberActivity's layout to its fields and click handler. bind looks up
 * each view by id in source, casts it to the field's type and stores it on target, and attaches
 * click forwarding to the two title bar texts. unbind clears the same seven fields so the activity
 * stops holding the views.
 */
package com.elvidor.hfhp.activity.work.task;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.tarena.utils.ImageCircleView;

public class TaskMemberActivity$$ViewBinder<T extends TaskMemberActivity> implements ButterKnife.ViewBinder<T>  {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description if the id is absent from source, so
        // every id bound here must exist in the layout the activity inflates.
        target.mTitlebarTitle = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'"), R.id.titlebar_title, "field 'mTitlebarTitle'");
        View view;
        // One lookup serves both the field and the listener, which is why the description names
        // the field and onClick together.
        view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
        target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
        // The debouncing listener drops a tap that arrives while an earlier one is still pending
        // and hands the rest to the activity's onClick, which tells the two buttons apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mIvNumberImg = finder.castView(finder.findRequiredView(source, R.id.iv_number_img, "field 'mIvNumberImg'"), R.id.iv_number_img, "field 'mIvNumberImg'");
        target.mTvMemberName = finder.castView(finder.findRequiredView(source, R.id.tv_member_name, "field 'mTvMemberName'"), R.id.tv_member_name, "field 'mTvMemberName'");
        target.mRlMember = finder.castView(finder.findRequiredView(source, R.id.rl_member, "field 'mRlMember'"), R.id.rl_member, "field 'mRlMember'");
        target.mLvMember = finder.castView(finder.findRequiredView(source, R.id.lv_member, "field 'mLvMember'"), R.id.lv_member, "field 'mLvMember'");
        // The left text gets the same single lookup and the same forwarding to onClick as the
        // right text above.
        view = finder.findRequiredView(source, R.id.titlebar_left_Txt, "field 'mTitlebarLeftTxt' and method 'onClick'");
        target.mTitlebarLeftTxt = finder.castView(view, R.id.titlebar_left_Txt, "field 'mTitlebarLeftTxt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Clears each field assigned in bind; after this the activity's view fields are null and
        // must not be used.
        target.mTitlebarTitle = null;
        target.mTitlebarRightTxt = null;
        target.mIvNumberImg = null;
        target.mTvMemberName = null;
        target.mRlMember = null;
        target.mLvMember = null;
        target.mTitlebarLeftTxt = null;
    }
}
