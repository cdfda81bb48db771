/*
 * Connects the sales report screen's layout views to the activity's fields and sends clicks on the
 * back, period and scope headers to its onClick, then lets go of those references again. bind
 * looks up each view by resource id, casts it to the field's type and assigns it. unbind sets each
 * of the twelve fields that bind assigned back to null, so the activity must not use them after
 * unbind until bind runs again.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class SalesStatementActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.work_data.SalesStatementActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each header that needs both a field and a click listener, so the listener goes on
    // the same view that was just cast into the field.
    View view;
    // A required lookup: the description string is what the library reports if the layout has no
    // view with this id.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener ignores a second click that arrives in quick succession, so a double
    // tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that only show text or icons are looked up and cast in one expression and get no
    // listener.
    target.tvNian = finder.castView(finder.findRequiredView(source, R.id.tv_nian, "field 'tvNian'"), R.id.tv_nian, "field 'tvNian'");
    target.ivNian = finder.castView(finder.findRequiredView(source, R.id.iv_nian, "field 'ivNian'"), R.id.iv_nian, "field 'ivNian'");
    view = finder.findRequiredView(source, R.id.rl_nian, "field 'rlNian' and method 'onClick'");
    target.rlNian = finder.castView(view, R.id.rl_nian, "field 'rlNian'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvScope = finder.castView(finder.findRequiredView(source, R.id.tv_scope, "field 'tvScope'"), R.id.tv_scope, "field 'tvScope'");
    target.ivScope = finder.castView(finder.findRequiredView(source, R.id.iv_scope, "field 'ivScope'"), R.id.iv_scope, "field 'ivScope'");
    view = finder.findRequiredView(source, R.id.rl_scope, "field 'rlScope' and method 'onClick'");
    target.rlScope = finder.castView(view, R.id.rl_scope, "field 'rlScope'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTotalprice = finder.castView(finder.findRequiredView(source, R.id.tv_totalprice, "field 'tvTotalprice'"), R.id.tv_totalprice, "field 'tvTotalprice'");
    target.tvTargetprice = finder.castView(finder.findRequiredView(source, R.id.tv_targetprice, "field 'tvTargetprice'"), R.id.tv_targetprice, "field 'tvTargetprice'");
    target.tvCompercent = finder.castView(finder.findRequiredView(source, R.id.tv_compercent, "field 'tvCompercent'"), R.id.tv_compercent, "field 'tvCompercent'");
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    // castView fails if the layout's view under this id is not the chart type declared on the
    // field.
    target.mchart = finder.castView(finder.findRequiredView(source, R.id.mchart, "field 'mchart'"), R.id.mchart, "field 'mchart'");
  }

  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.tvNian = null;
    target.ivNian = null;
    target.rlNian = null;
    target.tvScope = null;
    target.ivScope = null;
    target.rlScope = null;
    target.tvTotalprice = null;
    target.tvTargetprice = null;
    target.tvCompercent = null;
    target.lv = null;
    target.mchart = null;
  }
}
