/*
 * Connects HouseDetailsActivity's view fields to its layout. bind finds each of the 37 views by id
 * in source, casts it to the field's declared type and stores it on target. For the nine clickable
 * views it also adds a click listener that passes the tapped view to target.onViewClicked, so one
 * method handles every tap by switching on the id. unbind clears the same fields again; bind needs
 * the layout already set in source, and both methods must list the same fields.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;

/**
 * The bound T extends HouseDetailsActivity lets bind write the activity's package-private fields
 * and call onViewClicked directly; any subclass of the activity satisfies the bound too.
 */
public class HouseDetailsActivity$$ViewBinder<T extends HouseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object handed to finder, and views are searched inside it. findRequiredView
   * fails with the given description when an id is absent from the layout, so a removed or renamed
   * id shows up at bind time rather than as a null field later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each block reassigns it first, so a listener attached
    // right after a lookup always goes to the view just found.
    View view;
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
    // castView turns the found view into the field's declared type, RelativeLayout here; if the
    // layout holds a different widget under this id, the cast fails and the message names the
    // field.
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous one has been
    // handled. Each clickable view gets its own listener instance, but all of them route to the
    // same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.vpager, "field 'vpager'");
    target.vpager = finder.castView(view, R.id.vpager, "field 'vpager'");
    // The description names both the field and the method because this view backs a field and also
    // feeds onViewClicked; the same pattern marks every clickable view below.
    view = finder.findRequiredView(source, R.id.ll_houseparams, "field 'llHouseparams' and method 'onViewClicked'");
    target.llHouseparams = finder.castView(view, R.id.ll_houseparams, "field 'llHouseparams'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.tv_current, "field 'tvCurrent'");
    target.tvCurrent = finder.castView(view, R.id.tv_current, "field 'tvCurrent'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'tvTotal'");
    target.tvTotal = finder.castView(view, R.id.tv_total, "field 'tvTotal'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'tvState'");
    target.tvState = finder.castView(view, R.id.tv_state, "field 'tvState'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    // tv_up drives the expand and collapse toggle in onViewClicked, so it needs both the field
    // (for its text and color) and the listener.
    view = finder.findRequiredView(source, R.id.tv_up, "field 'tvUp' and method 'onViewClicked'");
    target.tvUp = finder.castView(view, R.id.tv_up, "field 'tvUp'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_jy_company, "field 'tvJyCompany'");
    target.tvJyCompany = finder.castView(view, R.id.tv_jy_company, "field 'tvJyCompany'");
    view = finder.findRequiredView(source, R.id.tv_jy_zq, "field 'tvJyZq'");
    target.tvJyZq = finder.castView(view, R.id.tv_jy_zq, "field 'tvJyZq'");
    view = finder.findRequiredView(source, R.id.tv_yj, "field 'tvYj'");
    target.tvYj = finder.castView(view, R.id.tv_yj, "field 'tvYj'");
    view = finder.findRequiredView(source, R.id.ll_yj, "field 'llYj'");
    target.llYj = finder.castView(view, R.id.ll_yj, "field 'llYj'");
    view = finder.findRequiredView(source, R.id.tv_sm, "field 'tvSm'");
    target.tvSm = finder.castView(view, R.id.tv_sm, "field 'tvSm'");
    view = finder.findRequiredView(source, R.id.ll_sm, "field 'llSm'");
    target.llSm = finder.castView(view, R.id.ll_sm, "field 'llSm'");
    view = finder.findRequiredView(source, R.id.tv_yhhd, "field 'tvYhhd'");
    target.tvYhhd = finder.castView(view, R.id.tv_yhhd, "field 'tvYhhd'");
    view = finder.findRequiredView(source, R.id.tv_jgys, "field 'tvJgys'");
    target.tvJgys = finder.castView(view, R.id.tv_jgys, "field 'tvJgys'");
    view = finder.findRequiredView(source, R.id.tv_shpt, "field 'tvShpt'");
    target.tvShpt = finder.castView(view, R.id.tv_shpt, "field 'tvShpt'");
    view = finder.findRequiredView(source, R.id.tv_jtpt, "field 'tvJtpt'");
    target.tvJtpt = finder.castView(view, R.id.tv_jtpt, "field 'tvJtpt'");
    view = finder.findRequiredView(source, R.id.tv_kfsxx, "field 'tvKfsxx'");
    target.tvKfsxx = finder.castView(view, R.id.tv_kfsxx, "field 'tvKfsxx'");
    view = finder.findRequiredView(source, R.id.ll_customer, "field 'llCustomer' and method 'onViewClicked'");
    target.llCustomer = finder.castView(view, R.id.ll_customer, "field 'llCustomer'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'onViewClicked'");
    target.llShare = finder.castView(view, R.id.ll_share, "field 'llShare'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bb_customer, "field 'tvBbCustomer' and method 'onViewClicked'");
    target.tvBbCustomer = finder.castView(view, R.id.tv_bb_customer, "field 'tvBbCustomer'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // vLine is declared as a plain View, so the found view is stored as is, without castView.
    view = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.vLine = view;
    view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
    target.iv = finder.castView(view, R.id.iv, "field 'iv'");
    view = finder.findRequiredView(source, R.id.tv_sell_state, "field 'tvSellState'");
    target.tvSellState = finder.castView(view, R.id.tv_sell_state, "field 'tvSellState'");
    view = finder.findRequiredView(source, R.id.ll_manger, "field 'llManger' and method 'onViewClicked'");
    target.llManger = finder.castView(view, R.id.ll_manger, "field 'llManger'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_yk, "field 'llYk'");
    target.llYk = finder.castView(view, R.id.ll_yk, "field 'llYk'");
    // tv_edit is bound and clickable even when the activity later hides it; a hidden view receives
    // no taps, but bind still requires it in the layout.
    view = finder.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = finder.castView(view, R.id.tv_edit, "field 'tvEdit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_price_scope, "field 'tvPriceScope'");
    target.tvPriceScope = finder.castView(view, R.id.tv_price_scope, "field 'tvPriceScope'");
    view = finder.findRequiredView(source, R.id.tv_price_av, "field 'tvPriceAv'");
    target.tvPriceAv = finder.castView(view, R.id.tv_price_av, "field 'tvPriceAv'");
    view = finder.findRequiredView(source, R.id.tv_area_scope, "field 'tvAreaScope'");
    target.tvAreaScope = finder.castView(view, R.id.tv_area_scope, "field 'tvAreaScope'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onViewClicked'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_type, "field 'ivType'");
    target.ivType = finder.castView(view, R.id.iv_type, "field 'ivType'");
    // Last lookup: any view added to the activity with a binding needs a matching block here and a
    // matching null in unbind.
    view = finder.findRequiredView(source, R.id.ll_yk_ms, "field 'llYkMs'");
    target.llYkMs = finder.castView(view, R.id.ll_yk_ms, "field 'llYkMs'");
  }

  /**
   * Sets each of the 37 fields back to null so the activity no longer references the views. The
   * click listeners installed in bind stay on the views. Any field added to bind must be cleared
   * here as well.
   */
  @Override public void unbind(T target) {
    target.rlBack = null;
    target.tvTitle = null;
    target.vpager = null;
    target.llHouseparams = null;
    target.rv = null;
    target.tvCurrent = null;
    target.tvTotal = null;
    target.tvName = null;
    target.tvState = null;
    target.tvAddress = null;
    target.tvUp = null;
    target.tvJyCompany = null;
    target.tvJyZq = null;
    target.tvYj = null;
    target.llYj = null;
    target.tvSm = null;
    target.llSm = null;
    target.tvYhhd = null;
    target.tvJgys = null;
    target.tvShpt = null;
    target.tvJtpt = null;
    target.tvKfsxx = null;
    target.llCustomer = null;
    target.llShare = null;
    target.tvBbCustomer = null;
    target.vLine = null;
    target.iv = null;
    target.tvSellState = null;
    target.llManger = null;
    target.llYk = null;
    target.tvEdit = null;
    target.tvPriceScope = null;
    target.tvPriceAv = null;
    target.tvAreaScope = null;
    target.tvPhone = null;
    target.ivType = null;
    target.llYkMs = null;
  }
}
