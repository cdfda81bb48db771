/*
 * Connects a HomeVisitsActivity to its layout: bind looks up each view by id, casts it to the
 * field's type and stores it on the target. It also attaches click listeners to the back, time and
 * scope rows, and all three forward to the activity's single onClick. unbind reverses this by
 * nulling every field that bind set, so it belongs after the activity no longer uses its views.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.mListView;

public class HomeVisitsActivity$$ViewBinder<T extends HomeVisitsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the id is not in
    // the inflated layout, so every view bound here must exist in the activity's layout.
    view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener drops further clicks on debounced views until this one has been
    // handled, so a quick double tap cannot open and then close a filter popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBy = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_by, "field 'tvBy'"), R.id.tv_by, "field 'tvBy'");
    target.ivBy = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_by, "field 'ivBy'"), R.id.iv_by, "field 'ivBy'");
    view = (View) finder.findRequiredView(source, R.id.rl_by, "field 'rlBy' and method 'onClick'");
    target.rlBy = (RelativeLayout) finder.castView(view, R.id.rl_by, "field 'rlBy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvScope = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_scope, "field 'tvScope'"), R.id.tv_scope, "field 'tvScope'");
    target.ivScope = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_scope, "field 'ivScope'"), R.id.iv_scope, "field 'ivScope'");
    view = (View) finder.findRequiredView(source, R.id.rl_scope, "field 'rlScope' and method 'onClick'");
    target.rlScope = (RelativeLayout) finder.castView(view, R.id.rl_scope, "field 'rlScope'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cast requires the mchart view in the layout to be a LineChart; any other view type fails
    // here rather than later in chart setup.
    target.mchart = (LineChart) finder.castView((View) finder.findRequiredView(source, R.id.mchart, "field 'mchart'"), R.id.mchart, "field 'mchart'");
    target.textView2 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.textView2, "field 'textView2'"), R.id.textView2, "field 'textView2'");
    target.tvTotalcount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_totalcount, "field 'tvTotalcount'"), R.id.tv_totalcount, "field 'tvTotalcount'");
    target.lv = (mListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so activity code that runs after unbind must not
    // touch these views.
    target.rlBack = null;
    target.tvBy = null;
    target.ivBy = null;
    target.rlBy = null;
    target.tvScope = null;
    target.ivScope = null;
    target.rlScope = null;
    target.mchart = null;
    target.textView2 = null;
    target.tvTotalcount = null;
    target.lv = null;
  }
}
