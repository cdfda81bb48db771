/*
 * Connects DirectHouseDetailsActivity's twenty-one annotated fields to the views of its inflated
 * layout and routes clicks on the back bar and the follow-record row to its onClick method. bind
 * resolves each id in source and casts it into the field of the expected type; unbind later nulls
 * each of those fields. Each lookup is required, so a layout missing any of these ids fails at
 * bind time instead of at first use.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class DirectHouseDetailsActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.DirectHouseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, with the quoted description
    // naming the field and method in the message; castView reports a view of the wrong type for
    // the field the same way.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // The debouncing listener drops a click that arrives before the main thread has processed the
    // previous one; it captures target, which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_xh, "field 'tvXh'");
    target.tvXh = finder.castView(view, R.id.tv_xh, "field 'tvXh'");
    view = finder.findRequiredView(source, R.id.tv_slsj, "field 'tvSlsj'");
    target.tvSlsj = finder.castView(view, R.id.tv_slsj, "field 'tvSlsj'");
    view = finder.findRequiredView(source, R.id.tv_lpmc, "field 'tvLpmc'");
    target.tvLpmc = finder.castView(view, R.id.tv_lpmc, "field 'tvLpmc'");
    view = finder.findRequiredView(source, R.id.tv_lpdz, "field 'tvLpdz'");
    target.tvLpdz = finder.castView(view, R.id.tv_lpdz, "field 'tvLpdz'");
    view = finder.findRequiredView(source, R.id.tv_fwlx, "field 'tvFwlx'");
    target.tvFwlx = finder.castView(view, R.id.tv_fwlx, "field 'tvFwlx'");
    view = finder.findRequiredView(source, R.id.tv_zxmj, "field 'tvZxmj'");
    target.tvZxmj = finder.castView(view, R.id.tv_zxmj, "field 'tvZxmj'");
    view = finder.findRequiredView(source, R.id.tv_zdmj, "field 'tvZdmj'");
    target.tvZdmj = finder.castView(view, R.id.tv_zdmj, "field 'tvZdmj'");
    view = finder.findRequiredView(source, R.id.tv_ksts, "field 'tvKsts'");
    target.tvKsts = finder.castView(view, R.id.tv_ksts, "field 'tvKsts'");
    view = finder.findRequiredView(source, R.id.tv_yjbz, "field 'tvYjbz'");
    target.tvYjbz = finder.castView(view, R.id.tv_yjbz, "field 'tvYjbz'");
    view = finder.findRequiredView(source, R.id.tv_bxcf, "field 'tvBxcf'");
    target.tvBxcf = finder.castView(view, R.id.tv_bxcf, "field 'tvBxcf'");
    view = finder.findRequiredView(source, R.id.tv_dkj, "field 'tvDkj'");
    target.tvDkj = finder.castView(view, R.id.tv_dkj, "field 'tvDkj'");
    view = finder.findRequiredView(source, R.id.tv_qt, "field 'tvQt'");
    target.tvQt = finder.castView(view, R.id.tv_qt, "field 'tvQt'");
    view = finder.findRequiredView(source, R.id.tv_xsjl, "field 'tvXsjl'");
    target.tvXsjl = finder.castView(view, R.id.tv_xsjl, "field 'tvXsjl'");
    view = finder.findRequiredView(source, R.id.tv_lxdh, "field 'tvLxdh'");
    target.tvLxdh = finder.castView(view, R.id.tv_lxdh, "field 'tvLxdh'");
    view = finder.findRequiredView(source, R.id.tv_kssj, "field 'tvKssj'");
    target.tvKssj = finder.castView(view, R.id.tv_kssj, "field 'tvKssj'");
    view = finder.findRequiredView(source, R.id.tv_tgzq, "field 'tvTgzq'");
    target.tvTgzq = finder.castView(view, R.id.tv_tgzq, "field 'tvTgzq'");
    view = finder.findRequiredView(source, R.id.tv_dksl, "field 'tvDksl'");
    target.tvDksl = finder.castView(view, R.id.tv_dksl, "field 'tvDksl'");
    view = finder.findRequiredView(source, R.id.tv_cjts, "field 'tvCjts'");
    target.tvCjts = finder.castView(view, R.id.tv_cjts, "field 'tvCjts'");
    // The follow-record row forwards to the same onClick as the back bar, and onClick tells the
    // two apart by view id.
    view = finder.findRequiredView(source, R.id.ll_follow_record, "field 'llFollowRecord' and method 'onClick'");
    target.llFollowRecord = finder.castView(view, R.id.ll_follow_record, "field 'llFollowRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // tvSqt is bound after the row, but the order has no effect because each lookup stands alone
    // by its id.
    view = finder.findRequiredView(source, R.id.tv_sqt, "field 'tvSqt'");
    target.tvSqt = finder.castView(view, R.id.tv_sqt, "field 'tvSqt'");
  }

  /**
   * Clears each field bind set so the activity no longer references the views once unbound;
   * listeners remain attached to the views.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvXh = null;
    target.tvSlsj = null;
    target.tvLpmc = null;
    target.tvLpdz = null;
    target.tvFwlx = null;
    target.tvZxmj = null;
    target.tvZdmj = null;
    target.tvKsts = null;
    target.tvYjbz = null;
    target.tvBxcf = null;
    target.tvDkj = null;
    target.tvQt = null;
    target.tvXsjl = null;
    target.tvLxdh = null;
    target.tvKssj = null;
    target.tvTgzq = null;
    target.tvDksl = null;
    target.tvCjts = null;
    target.llFollowRecord = null;
    target.tvSqt = null;
  }
}
