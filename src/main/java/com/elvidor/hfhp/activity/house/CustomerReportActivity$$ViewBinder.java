/*
 * Wires the customer-report screen's views into the activity's fields and routes taps on four of
 * them to the activity's single click handler. bind looks up each id in the source through the
 * Finder, casts the view to the field's type and stores it on the target. The back row, commit
 * text, sex row and development row also get a debouncing listener that forwards to
 * target.onClick. bind must run before anything reads these fields, and unbind clears the same
 * fourteen fields afterwards.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.mGridView;

/**
 * The type bound lets the binder assign the activity's package-private fields directly, for
 * CustomerReportActivity or any subclass.
 */
public class CustomerReportActivity$$ViewBinder<T extends CustomerReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted text names the
    // field and method in that failure.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Views without a click binding are found and cast in one expression, because no listener
    // needs the View reference.
    target.etName = finder.castView(finder.findRequiredView(source, R.id.et_name, "field 'etName'"), R.id.et_name, "field 'etName'");
    target.tvSex = finder.castView(finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'"), R.id.tv_sex, "field 'tvSex'");
    target.iv = finder.castView(finder.findRequiredView(source, R.id.iv, "field 'iv'"), R.id.iv, "field 'iv'");
    target.etPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'"), R.id.et_phone, "field 'etPhone'");
    target.etOtherPhone = finder.castView(finder.findRequiredView(source, R.id.et_other_phone, "field 'etOtherPhone'"), R.id.et_other_phone, "field 'etOtherPhone'");
    target.etBz = finder.castView(finder.findRequiredView(source, R.id.et_bz, "field 'etBz'"), R.id.et_bz, "field 'etBz'");
    view = finder.findRequiredView(source, R.id.rl_sex, "field 'rlSex' and method 'onClick'");
    target.rlSex = finder.castView(view, R.id.rl_sex, "field 'rlSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.gvPrice = finder.castView(finder.findRequiredView(source, R.id.gv_price, "field 'gvPrice'"), R.id.gv_price, "field 'gvPrice'");
    target.gvArea = finder.castView(finder.findRequiredView(source, R.id.gv_area, "field 'gvArea'"), R.id.gv_area, "field 'gvArea'");
    target.gvHousetype = finder.castView(finder.findRequiredView(source, R.id.gv_housetype, "field 'gvHousetype'"), R.id.gv_housetype, "field 'gvHousetype'");
    target.tvBblp = finder.castView(finder.findRequiredView(source, R.id.tv_bblp, "field 'tvBblp'"), R.id.tv_bblp, "field 'tvBblp'");
    view = finder.findRequiredView(source, R.id.rl_bblp, "field 'rlBblp' and method 'onClick'");
    target.rlBblp = finder.castView(view, R.id.rl_bblp, "field 'rlBblp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Only the references are nulled; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvCommit = null;
    target.etName = null;
    target.tvSex = null;
    target.iv = null;
    target.etPhone = null;
    target.etOtherPhone = null;
    target.etBz = null;
    target.rlSex = null;
    target.gvPrice = null;
    target.gvArea = null;
    target.gvHousetype = null;
    target.tvBblp = null;
    target.rlBblp = null;
  }
}
