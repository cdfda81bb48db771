/*
 * Connects the car application screen's views to the activity's fields and click handler in the
 * form ButterKnife calls at runtime. bind looks up each view by resource id through the finder and
 * casts it into the matching field. It attaches a debouncing listener to the six clickable views,
 * and each listener forwards to the activity's single onClick. unbind sets the same twelve fields
 * back to null. The ids and fields here must stay in step with the @Bind and @OnClick annotations
 * on the activity.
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

public class ApplyCarActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.car_manager.ApplyCarActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView reports an error if the id is absent from the source; the description names
    // both the field and the method so the message points at what failed to bind.
    view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
    target.mTitlebarLeftLl = finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
    // A DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. This keeps a quick double tap from opening the leave-confirmation dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
    target.mTitlebarTitle = finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
    // The right title text is both stored and made clickable; the activity's onClick treats a tap
    // on it as submit.
    view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt' and method 'onClick'");
    target.mTitlebarRightTxt = finder.castView(view, R.id.titlebar_right_Txt, "field 'mTitlebarRightTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_select_way, "field 'mRlSelectWay' and method 'onClick'");
    target.mRlSelectWay = finder.castView(view, R.id.rl_select_way, "field 'mRlSelectWay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // Display-only views such as the car type label get a field but no listener.
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'mTvCarType'");
    target.mTvCarType = finder.castView(view, R.id.tv_car_type, "field 'mTvCarType'");
    view = finder.findRequiredView(source, R.id.rl_select_car, "field 'mRlSelectCar' and method 'onClick'");
    target.mRlSelectCar = finder.castView(view, R.id.rl_select_car, "field 'mRlSelectCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_daty_date, "field 'mTvDatyDate'");
    target.mTvDatyDate = finder.castView(view, R.id.tv_daty_date, "field 'mTvDatyDate'");
    view = finder.findRequiredView(source, R.id.rl_dayDate, "field 'mRlDayDate' and method 'onClick'");
    target.mRlDayDate = finder.castView(view, R.id.rl_dayDate, "field 'mRlDayDate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_daty_date02, "field 'mTvDatyDate02'");
    target.mTvDatyDate02 = finder.castView(view, R.id.tv_daty_date02, "field 'mTvDatyDate02'");
    view = finder.findRequiredView(source, R.id.rl_dayDate02, "field 'mRlDayDate02' and method 'onClick'");
    target.mRlDayDate02 = finder.castView(view, R.id.rl_dayDate02, "field 'mRlDayDate02'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The remark field is read as text only when the request is submitted.
    view = finder.findRequiredView(source, R.id.et_remark, "field 'mEtRemark'");
    target.mEtRemark = finder.castView(view, R.id.et_remark, "field 'mEtRemark'");
    view = finder.findRequiredView(source, R.id.tv_approval_flow, "field 'mTvApprovalFlow'");
    target.mTvApprovalFlow = finder.castView(view, R.id.tv_approval_flow, "field 'mTvApprovalFlow'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field lets the views be released once the target no longer needs them;
    // any field added to bind must also be cleared here.
    target.mTitlebarLeftLl = null;
    target.mTitlebarTitle = null;
    target.mTitlebarRightTxt = null;
    target.mRlSelectWay = null;
    target.mTvCarType = null;
    target.mRlSelectCar = null;
    target.mTvDatyDate = null;
    target.mRlDayDate = null;
    target.mTvDatyDate02 = null;
    target.mRlDayDate02 = null;
    target.mEtRemark = null;
    target.mTvApprovalFlow = null;
  }
}
