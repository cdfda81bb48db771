/*
 * Attaches the edit-parameters screen's views to the fields of an EditHouseParamsActivity and
 * detaches them again. bind looks up each view by its resource id, casts it to the field's type
 * and stores it on the target. The four clickable rows and buttons also get a listener that
 * forwards to the target's single onClick, which then dispatches on the view id. unbind is meant
 * to follow bind and clears the same seventeen fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class EditHouseParamsActivity$$ViewBinder<T extends EditHouseParamsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if the layout has no view with the id, ButterKnife fails at once and
   * uses the quoted field description in its error. A renamed id in the layout therefore breaks
   * here rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view reference is used for the field and for the listener, so the listener sits on
    // exactly the view stored in rlBack.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener swallows rapid repeat clicks, so a double tap on back or save
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sava, "field 'tvSava' and method 'onClick'");
    target.tvSava = finder.castView(view, R.id.tv_sava, "field 'tvSava'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The time labels are only bound, not clickable; taps go to the surrounding rl_starttime and
    // rl_endtime rows set up below.
    target.tvStartTime = finder.castView(finder.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime'"), R.id.tv_start_time, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.rl_starttime, "field 'rlStarttime' and method 'onClick'");
    target.rlStarttime = finder.castView(view, R.id.rl_starttime, "field 'rlStarttime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvEndTime = finder.castView(finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'"), R.id.tv_end_time, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.rl_endtime, "field 'rlEndtime' and method 'onClick'");
    target.rlEndtime = finder.castView(view, R.id.rl_endtime, "field 'rlEndtime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The eleven input boxes need no listener, because the activity reads their text only when
    // save is tapped.
    target.etZhs = finder.castView(finder.findRequiredView(source, R.id.et_zhs, "field 'etZhs'"), R.id.et_zhs, "field 'etZhs'");
    target.etRjl = finder.castView(finder.findRequiredView(source, R.id.et_rjl, "field 'etRjl'"), R.id.et_rjl, "field 'etRjl'");
    target.etCws = finder.castView(finder.findRequiredView(source, R.id.et_cws, "field 'etCws'"), R.id.et_cws, "field 'etCws'");
    target.etZxqk = finder.castView(finder.findRequiredView(source, R.id.et_zxqk, "field 'etZxqk'"), R.id.et_zxqk, "field 'etZxqk'");
    target.etAdmj = finder.castView(finder.findRequiredView(source, R.id.et_admj, "field 'etAdmj'"), R.id.et_admj, "field 'etAdmj'");
    target.etJzmj = finder.castView(finder.findRequiredView(source, R.id.et_jzmj, "field 'etJzmj'"), R.id.et_jzmj, "field 'etJzmj'");
    target.etJzlx = finder.castView(finder.findRequiredView(source, R.id.et_jzlx, "field 'etJzlx'"), R.id.et_jzlx, "field 'etJzlx'");
    target.etKfs = finder.castView(finder.findRequiredView(source, R.id.et_kfs, "field 'etKfs'"), R.id.et_kfs, "field 'etKfs'");
    target.etWygs = finder.castView(finder.findRequiredView(source, R.id.et_wygs, "field 'etWygs'"), R.id.et_wygs, "field 'etWygs'");
    target.etWylx = finder.castView(finder.findRequiredView(source, R.id.et_wylx, "field 'etWylx'"), R.id.et_wylx, "field 'etWylx'");
    target.etWyf = finder.castView(finder.findRequiredView(source, R.id.et_wyf, "field 'etWyf'"), R.id.et_wyf, "field 'etWyf'");
  }

  /**
   * Nulling every field drops the activity's references to the view tree; after this call any use
   * of these fields in the activity would meet null.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvSava = null;
    target.tvStartTime = null;
    target.rlStarttime = null;
    target.tvEndTime = null;
    target.rlEndtime = null;
    target.etZhs = null;
    target.etRjl = null;
    target.etCws = null;
    target.etZxqk = null;
    target.etAdmj = null;
    target.etJzmj = null;
    target.etJzlx = null;
    target.etKfs = null;
    target.etWygs = null;
    target.etWylx = null;
    target.etWyf = null;
  }
}
