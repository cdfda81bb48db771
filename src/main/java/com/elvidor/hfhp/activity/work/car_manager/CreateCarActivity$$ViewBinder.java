/*
 * Binds CreateCarActivity's fourteen views to its fields and sends clicks from six of them to the
 * single onClick(View) method. Each clickable view gets its own DebouncingOnClickListener that
 * passes the clicked view through, so the target tells the sources apart by view id. Every lookup
 * goes through findRequiredView, so the layout must contain each id or binding fails with the
 * given description. unbind nulls the same fourteen fields after bind has run.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.mGridView;

public class CreateCarActivity$$ViewBinder<T extends CreateCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views without a click handler are found and cast in one expression; the description string
    // names the field in the error if the view is missing or has the wrong type.
    target.mEtNum = finder.castView(finder.findRequiredView(source, R.id.et_num, "field 'mEtNum'"), R.id.et_num, "field 'mEtNum'");
    // The found view is kept in view so the same instance gets the listener and is cast into the
    // field.
    view = finder.findRequiredView(source, R.id.rl_select_type, "field 'mRlSelectType' and method 'onClick'");
    target.mRlSelectType = finder.castView(view, R.id.rl_select_type, "field 'mRlSelectType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the clicked view; the target's onClick switches on its id to choose the action.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_select_data, "field 'mRlSelectData' and method 'onClick'");
    target.mRlSelectData = finder.castView(view, R.id.rl_select_data, "field 'mRlSelectData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtRemark = finder.castView(finder.findRequiredView(source, R.id.et_remark, "field 'mEtRemark'"), R.id.et_remark, "field 'mEtRemark'");
    target.mGvPhoto = finder.castView(finder.findRequiredView(source, R.id.gv_photo, "field 'mGvPhoto'"), R.id.gv_photo, "field 'mGvPhoto'");
    // The left title bar container's click reaches onClick, which closes the screen.
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'titlebarLeftLl' and method 'onClick'");
    target.titlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'titlebarLeftLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titlebarTitle = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'titlebarTitle'"), R.id.titlebar_title, "field 'titlebarTitle'");
    target.mTv_car_trademark = finder.castView(finder.findRequiredView(source, R.id.tv_car_trademark, "field 'mTv_car_trademark'"), R.id.tv_car_trademark, "field 'mTv_car_trademark'");
    // The right title bar text works as the submit control; its click makes onClick call commit.
    view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'titlebarRightTxt' and method 'onClick'");
    target.titlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'titlebarRightTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The trademark row opens the trademark picker screen through the same onClick.
    view = finder.findRequiredView(source, R.id.ll_trademark, "field 'llTrademark' and method 'onClick'");
    target.llTrademark = finder.castView(view, R.id.ll_trademark, "field 'llTrademark'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCarType = finder.castView(finder.findRequiredView(source, R.id.tv_car_type, "field 'mTvCarType'"), R.id.tv_car_type, "field 'mTvCarType'");
    target.mTvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'"), R.id.tv_time, "field 'mTvTime'");
    target.mTvCarState = finder.castView(finder.findRequiredView(source, R.id.tv_car_state, "field 'mTvCarState'"), R.id.tv_car_state, "field 'mTvCarState'");
    // The state row opens the status dialog; the chosen label is then written into mTvCarState,
    // bound just above.
    view = finder.findRequiredView(source, R.id.ll_state, "field 'mLlState' and method 'onClick'");
    target.mLlState = finder.castView(view, R.id.ll_state, "field 'mLlState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind are not removed.
   */
  @Override public void unbind(T target) {
    target.mEtNum = null;
    target.mRlSelectType = null;
    target.mRlSelectData = null;
    target.mEtRemark = null;
    target.mGvPhoto = null;
    target.titlebarLeftLl = null;
    target.titlebarTitle = null;
    target.mTv_car_trademark = null;
    target.titlebarRightTxt = null;
    target.llTrademark = null;
    target.mTvCarType = null;
    target.mTvTime = null;
    target.mTvCarState = null;
    target.mLlState = null;
  }
}
