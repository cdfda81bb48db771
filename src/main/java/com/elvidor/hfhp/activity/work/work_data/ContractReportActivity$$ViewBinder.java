/*
 * Connects the view fields of ContractReportActivity to views looked up in the source by resource
 * id, and sends clicks on the back, period and scope rows to the activity's onClick. bind first
 * looks up each view with findRequiredView, which fails when the id is absent, and then uses
 * castView to convert it to the field's type. unbind nulls the same eleven fields, so the activity
 * holds no views after unbinding.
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

public class ContractReportActivity$$ViewBinder<T extends ContractReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so an error for a missing view lists
    // everything that needed it. The view found here is used both for the cast and for the
    // listener.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap on the
    // row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields that have no click handler are found and cast in one expression, with no listener
    // attached.
    target.tvBy = finder.castView(finder.findRequiredView(source, R.id.tv_by, "field 'tvBy'"), R.id.tv_by, "field 'tvBy'");
    target.ivBy = finder.castView(finder.findRequiredView(source, R.id.iv_by, "field 'ivBy'"), R.id.iv_by, "field 'ivBy'");
    view = finder.findRequiredView(source, R.id.rl_by, "field 'rlBy' and method 'onClick'");
    target.rlBy = finder.castView(view, R.id.rl_by, "field 'rlBy'");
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
    target.tvCount = finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
    target.mchart = finder.castView(finder.findRequiredView(source, R.id.mchart, "field 'mchart'"), R.id.mchart, "field 'mchart'");
  }

  /**
   * Clears exactly the fields that bind sets, and in the same order.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvBy = null;
    target.ivBy = null;
    target.rlBy = null;
    target.tvScope = null;
    target.ivScope = null;
    target.rlScope = null;
    target.tvTotalprice = null;
    target.tvCount = null;
    target.lv = null;
    target.mchart = null;
  }
}
