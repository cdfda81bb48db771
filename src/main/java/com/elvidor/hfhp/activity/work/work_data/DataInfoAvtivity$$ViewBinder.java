/*
 * Fills the activity's annotated view fields from its layout, wires click handling, and later
 * drops those references. bind looks up each id with finder.findRequiredView, casts the result to
 * the field's type with castView, and stores it on the target. The text passed with each id names
 * the field and, for clickable views, the onClick method, so a missing view produces an error that
 * says which member needed it. Fourteen views also get a listener that forwards to the single
 * target.onClick, which switches on the view id. unbind nulls every field that bind set, so bind
 * must run before any field is read and unbind only after the views are done with.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.HorizontalProgressBar;
import com.elvidor.hfhp.view.RoundProgressBar;

/**
 * Generic over the activity type so that subclasses of it can use the same binding. The fields are
 * assigned directly, so in the activity they must stay non-private and in this package.
 */
public class DataInfoAvtivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.work_data.DataInfoAvtivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each clickable view, so the instance that is found gets both the field
    // assignment and its listener.
    View view;
    // findRequiredView throws if the layout has no view with this id, which stops bind at this
    // point. The description names both rlBack and onClick, so the message shows that the click
    // handler also depends on the view.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener drops repeated clicks that arrive before the previous click's
    // reset has run on the main thread. A quick double tap therefore does not toggle a popup twice
    // or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are found and cast in one expression. castView throws if the view under
    // this id is not of the field's declared type, for example an ImageView under an id bound to a
    // TextView field.
    target.tvYue = finder.castView(finder.findRequiredView(source, R.id.tv_yue, "field 'tvYue'"), R.id.tv_yue, "field 'tvYue'");
    target.ivYue = finder.castView(finder.findRequiredView(source, R.id.iv_yue, "field 'ivYue'"), R.id.iv_yue, "field 'ivYue'");
    // Same pattern as rlBack. Every clickable container sends its clicks to target.onClick, which
    // tells them apart only by v.getId().
    view = finder.findRequiredView(source, R.id.rl_by, "field 'rlBy' and method 'onClick'");
    target.rlBy = finder.castView(view, R.id.rl_by, "field 'rlBy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvScope = finder.castView(finder.findRequiredView(source, R.id.tv_scope, "field 'tvScope'"), R.id.tv_scope, "field 'tvScope'");
    target.ivScope = finder.castView(finder.findRequiredView(source, R.id.iv_scope, "field 'ivScope'"), R.id.iv_scope, "field 'ivScope'");
    view = finder.findRequiredView(source, R.id.rl_scope, "field 'rlScope' and method 'onClick'");
    target.rlScope = finder.castView(view, R.id.rl_scope, "field 'rlScope'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTarget = finder.castView(finder.findRequiredView(source, R.id.tv_target, "field 'tvTarget'"), R.id.tv_target, "field 'tvTarget'");
    target.tvComplate = finder.castView(finder.findRequiredView(source, R.id.tv_complate, "field 'tvComplate'"), R.id.tv_complate, "field 'tvComplate'");
    view = finder.findRequiredView(source, R.id.ll_sell_complate, "field 'llSellComplate' and method 'onClick'");
    target.llSellComplate = finder.castView(view, R.id.ll_sell_complate, "field 'llSellComplate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHtzjeCount = finder.castView(finder.findRequiredView(source, R.id.tv_htzje_count, "field 'tvHtzjeCount'"), R.id.tv_htzje_count, "field 'tvHtzjeCount'");
    view = finder.findRequiredView(source, R.id.rl_htzje, "field 'rlHtzje' and method 'onClick'");
    target.rlHtzje = finder.castView(view, R.id.rl_htzje, "field 'rlHtzje'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvYjcjCount = finder.castView(finder.findRequiredView(source, R.id.tv_yjcj_count, "field 'tvYjcjCount'"), R.id.tv_yjcj_count, "field 'tvYjcjCount'");
    view = finder.findRequiredView(source, R.id.rl_yjcj, "field 'rlYjcj' and method 'onClick'");
    target.rlYjcj = finder.castView(view, R.id.rl_yjcj, "field 'rlYjcj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvHtzdsCount = finder.castView(finder.findRequiredView(source, R.id.tv_htzds_count, "field 'tvHtzdsCount'"), R.id.tv_htzds_count, "field 'tvHtzdsCount'");
    view = finder.findRequiredView(source, R.id.rl_htzds, "field 'rlHtzds' and method 'onClick'");
    target.rlHtzds = finder.castView(view, R.id.rl_htzds, "field 'rlHtzds'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvYcjCount = finder.castView(finder.findRequiredView(source, R.id.tv_ycj_count, "field 'tvYcjCount'"), R.id.tv_ycj_count, "field 'tvYcjCount'");
    view = finder.findRequiredView(source, R.id.rl_ycj, "field 'rlYcj' and method 'onClick'");
    target.rlYcj = finder.castView(view, R.id.rl_ycj, "field 'rlYcj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvZgjsCount = finder.castView(finder.findRequiredView(source, R.id.tv_zgjs_count, "field 'tvZgjsCount'"), R.id.tv_zgjs_count, "field 'tvZgjsCount'");
    view = finder.findRequiredView(source, R.id.rl_zgjs, "field 'rlZgjs' and method 'onClick'");
    target.rlZgjs = finder.castView(view, R.id.rl_zgjs, "field 'rlZgjs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvXzxssCount = finder.castView(finder.findRequiredView(source, R.id.tv_xzxss_count, "field 'tvXzxssCount'"), R.id.tv_xzxss_count, "field 'tvXzxssCount'");
    view = finder.findRequiredView(source, R.id.rl_xzxss, "field 'rlXzxss' and method 'onClick'");
    target.rlXzxss = finder.castView(view, R.id.rl_xzxss, "field 'rlXzxss'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvXzhtCount = finder.castView(finder.findRequiredView(source, R.id.tv_xzht_count, "field 'tvXzhtCount'"), R.id.tv_xzht_count, "field 'tvXzhtCount'");
    view = finder.findRequiredView(source, R.id.rl_xzht, "field 'rlXzht' and method 'onClick'");
    target.rlXzht = finder.castView(view, R.id.rl_xzht, "field 'rlXzht'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSmbfCount = finder.castView(finder.findRequiredView(source, R.id.tv_smbf_count, "field 'tvSmbfCount'"), R.id.tv_smbf_count, "field 'tvSmbfCount'");
    view = finder.findRequiredView(source, R.id.rl_smbf, "field 'rlSmbf' and method 'onClick'");
    target.rlSmbf = finder.castView(view, R.id.rl_smbf, "field 'rlSmbf'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvXzkhCount = finder.castView(finder.findRequiredView(source, R.id.tv_xzkh_count, "field 'tvXzkhCount'"), R.id.tv_xzkh_count, "field 'tvXzkhCount'");
    view = finder.findRequiredView(source, R.id.rl_xzkh, "field 'rlXzkh' and method 'onClick'");
    target.rlXzkh = finder.castView(view, R.id.rl_xzkh, "field 'rlXzkh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvYzxsCount = finder.castView(finder.findRequiredView(source, R.id.tv_yzxs_count, "field 'tvYzxsCount'"), R.id.tv_yzxs_count, "field 'tvYzxsCount'");
    // rlYzxs and rlXszs are bound without a listener, which matches their absence from the
    // activity's @OnClick id list. A listener added here would also need a matching case in
    // onClick, or the click does nothing.
    target.rlYzxs = finder.castView(finder.findRequiredView(source, R.id.rl_yzxs, "field 'rlYzxs'"), R.id.rl_yzxs, "field 'rlYzxs'");
    target.tvXszsCount = finder.castView(finder.findRequiredView(source, R.id.tv_xszs_count, "field 'tvXszsCount'"), R.id.tv_xszs_count, "field 'tvXszsCount'");
    target.rlXszs = finder.castView(finder.findRequiredView(source, R.id.rl_xszs, "field 'rlXszs'"), R.id.rl_xszs, "field 'rlXszs'");
    // llXszh is the last view that gets a listener. It is one of the two LinearLayout fields, and
    // castView returns whatever type the field declares.
    view = finder.findRequiredView(source, R.id.ll_xszh, "field 'llXszh' and method 'onClick'");
    target.llXszh = finder.castView(view, R.id.ll_xszh, "field 'llXszh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvYxly = finder.castView(finder.findRequiredView(source, R.id.tv_yxly, "field 'tvYxly'"), R.id.tv_yxly, "field 'tvYxly'");
    target.tvGtqt = finder.castView(finder.findRequiredView(source, R.id.tv_gtqt, "field 'tvGtqt'"), R.id.tv_gtqt, "field 'tvGtqt'");
    target.tvQdht = finder.castView(finder.findRequiredView(source, R.id.tv_qdht, "field 'tvQdht'"), R.id.tv_qdht, "field 'tvQdht'");
    target.tvYd = finder.castView(finder.findRequiredView(source, R.id.tv_yd, "field 'tvYd'"), R.id.tv_yd, "field 'tvYd'");
    // rpb and hpb are cast to the custom progress view types. A layout that puts another view type
    // under these ids fails here at bind time, not later when setProgress is called.
    target.rpb = finder.castView(finder.findRequiredView(source, R.id.rpb, "field 'rpb'"), R.id.rpb, "field 'rpb'");
    target.tvTarge = finder.castView(finder.findRequiredView(source, R.id.tv_targe, "field 'tvTarge'"), R.id.tv_targe, "field 'tvTarge'");
    // Last lookup. If any earlier lookup threw, the fields assigned before it stay set and the
    // later ones stay null.
    target.hpb = finder.castView(finder.findRequiredView(source, R.id.hpb, "field 'hpb'"), R.id.hpb, "field 'hpb'");
  }

  /**
   * Clears exactly the forty fields that bind assigns, in the same order, so a field added to bind
   * must also be added here. Only the fields are cleared; the listeners attached in bind stay on
   * the views.
   */
  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.tvYue = null;
    target.ivYue = null;
    target.rlBy = null;
    target.tvScope = null;
    target.ivScope = null;
    target.rlScope = null;
    target.tvTarget = null;
    target.tvComplate = null;
    target.llSellComplate = null;
    target.tvHtzjeCount = null;
    target.rlHtzje = null;
    target.tvYjcjCount = null;
    target.rlYjcj = null;
    target.tvHtzdsCount = null;
    target.rlHtzds = null;
    target.tvYcjCount = null;
    target.rlYcj = null;
    target.tvZgjsCount = null;
    target.rlZgjs = null;
    target.tvXzxssCount = null;
    target.rlXzxss = null;
    target.tvXzhtCount = null;
    target.rlXzht = null;
    target.tvSmbfCount = null;
    target.rlSmbf = null;
    target.tvXzkhCount = null;
    target.rlXzkh = null;
    target.tvYzxsCount = null;
    target.rlYzxs = null;
    target.tvXszsCount = null;
    target.rlXszs = null;
    target.llXszh = null;
    target.tvYxly = null;
    target.tvGtqt = null;
    target.tvQdht = null;
    target.tvYd = null;
    target.rpb = null;
    target.tvTarge = null;
    target.hpb = null;
  }
}
