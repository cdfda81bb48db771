/*
 * Binds the back bar, nine detail text views and the follow-record row from the source into the
 * target activity, and routes taps on the back bar and the follow-record row to the activity's
 * shared onClick(View), which tells them apart by id. unbind clears each of these eleven fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class StoreCustomerDetailsActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.StoreCustomerDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view reference serves both the field and the listener; findRequiredView fails with
    // the quoted description if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        // The clicked view is passed on so onClick can switch on its id.
        target.onClick(v);
      }
    });
    target.tvXh = finder.castView(finder.findRequiredView(source, R.id.tv_xh, "field 'tvXh'"), R.id.tv_xh, "field 'tvXh'");
    target.tvSlsj = finder.castView(finder.findRequiredView(source, R.id.tv_slsj, "field 'tvSlsj'"), R.id.tv_slsj, "field 'tvSlsj'");
    target.tvKfxm = finder.castView(finder.findRequiredView(source, R.id.tv_kfxm, "field 'tvKfxm'"), R.id.tv_kfxm, "field 'tvKfxm'");
    target.tvLxfs = finder.castView(finder.findRequiredView(source, R.id.tv_lxfs, "field 'tvLxfs'"), R.id.tv_lxfs, "field 'tvLxfs'");
    target.tvFwlx = finder.castView(finder.findRequiredView(source, R.id.tv_fwlx, "field 'tvFwlx'"), R.id.tv_fwlx, "field 'tvFwlx'");
    target.tvXqmj = finder.castView(finder.findRequiredView(source, R.id.tv_xqmj, "field 'tvXqmj'"), R.id.tv_xqmj, "field 'tvXqmj'");
    target.tvKzzj = finder.castView(finder.findRequiredView(source, R.id.tv_kzzj, "field 'tvKzzj'"), R.id.tv_kzzj, "field 'tvKzzj'");
    target.tvQy = finder.castView(finder.findRequiredView(source, R.id.tv_qy, "field 'tvQy'"), R.id.tv_qy, "field 'tvQy'");
    target.tvZygw = finder.castView(finder.findRequiredView(source, R.id.tv_zygw, "field 'tvZygw'"), R.id.tv_zygw, "field 'tvZygw'");
    // view is reused for the second clickable row; its listener is attached after the field is
    // set, in the same order as for the back bar.
    view = finder.findRequiredView(source, R.id.ll_follow_record, "field 'llFollowRecord' and method 'onClick'");
    target.llFollowRecord = finder.castView(view, R.id.ll_follow_record, "field 'llFollowRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the activity's references to its views.
    target.rlBack = null;
    target.tvXh = null;
    target.tvSlsj = null;
    target.tvKfxm = null;
    target.tvLxfs = null;
    target.tvFwlx = null;
    target.tvXqmj = null;
    target.tvKzzj = null;
    target.tvQy = null;
    target.tvZygw = null;
    target.llFollowRecord = null;
  }
}
