/*
 * Connects each view field of a CluesIntoActivity to its view in the layout, and detaches the
 * fields again. bind looks up every id through the finder and casts each view to its field's type.
 * It also routes clicks on the back, time and scope rows to the activity's one onClick method.
 * unbind nulls the same twelve fields, so the activity stops holding the views. bind has to run
 * before the activity reads any of these fields.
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

/**
 * The class is typed on the activity so it can write the activity's package-visible fields
 * directly.
 */
public class CluesIntoActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.work_data.CluesIntoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and this description names
    // both the field and the click method in that failure.
    view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // A debouncing listener ignores a click that arrives right after another, so a quick double
    // tap cannot open and then close a popup at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one expression. The cast fails if the
    // layout's view has a different type.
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
    // The chart stays empty until initchart fills it after a data response.
    target.mchart = (LineChart) finder.castView((View) finder.findRequiredView(source, R.id.mchart, "field 'mchart'"), R.id.mchart, "field 'mchart'");
    target.tvNewcluescount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_newcluescount, "field 'tvNewcluescount'"), R.id.tv_newcluescount, "field 'tvNewcluescount'");
    target.tvYzcluescount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_yzcluescount, "field 'tvYzcluescount'"), R.id.tv_yzcluescount, "field 'tvYzcluescount'");
    target.tvPercent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'"), R.id.tv_percent, "field 'tvPercent'");
    target.lv = (mListView) finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the views be released. After this, nothing in the activity may touch
    // them.
    target.rlBack = null;
    target.tvBy = null;
    target.ivBy = null;
    target.rlBy = null;
    target.tvScope = null;
    target.ivScope = null;
    target.rlScope = null;
    target.mchart = null;
    target.tvNewcluescount = null;
    target.tvYzcluescount = null;
    target.tvPercent = null;
    target.lv = null;
  }
}
