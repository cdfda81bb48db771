/*
 * Binds the layout's views into the fields of an EditHouseActivity (or a subclass) and sends
 * clicks on eleven of them to the activity's single onClick method, which tells them apart by view
 * id. bind must run after the content view is set, because every lookup is required and fails when
 * its id is missing from the layout. unbind later clears the same 44 fields that bind assigned.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.mGridView;

/**
 * The class is generic in T so that subclasses bind through the same code. It writes the
 * activity's package-private fields directly, which only works because it is declared in the
 * activity's package.
 */
public class EditHouseActivity$$ViewBinder<T extends EditHouseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This one local is reused for every clickable view, so each listener is attached to the same
    // instance that was just stored in the field.
    View view;
    // The description text is used only in the exception message raised when the id is absent or
    // the cast fails. It names both the field and the method that needed the view.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // Debouncing listener: once a click is delivered, further clicks are ignored until the main
    // thread runs the re-enable step it posted. A fast double tap therefore reaches onClick once.
    // The gate is shared by all debouncing listeners, not kept per view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view itself is forwarded, so target.onClick can switch on its id. Every one
        // of the eleven clickable views goes through this same method.
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Views with no click handling use the one-line form: a required lookup, then a cast to the
    // field's declared type, here the app's mGridView.
    target.gvPhoto = finder.castView((View) finder.findRequiredView(source, R.id.gv_photo, "field 'gvPhoto'"), R.id.gv_photo, "field 'gvPhoto'");
    view = finder.findRequiredView(source, R.id.ll_housetype_details, "field 'llHousetypeDetails' and method 'onClick'");
    target.llHousetypeDetails = finder.castView(view, R.id.ll_housetype_details, "field 'llHousetypeDetails'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etHouseName = finder.castView((View) finder.findRequiredView(source, R.id.et_house_name, "field 'etHouseName'"), R.id.et_house_name, "field 'etHouseName'");
    target.etHousePrice = finder.castView((View) finder.findRequiredView(source, R.id.et_house_price, "field 'etHousePrice'"), R.id.et_house_price, "field 'etHousePrice'");
    target.tvHouseType = finder.castView((View) finder.findRequiredView(source, R.id.tv_house_type, "field 'tvHouseType'"), R.id.tv_house_type, "field 'tvHouseType'");
    view = finder.findRequiredView(source, R.id.ll_house_type, "field 'llHouseType' and method 'onClick'");
    target.llHouseType = finder.castView(view, R.id.ll_house_type, "field 'llHouseType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvAddress = finder.castView((View) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'"), R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.ll_house_address, "field 'llHouseAddress' and method 'onClick'");
    target.llHouseAddress = finder.castView(view, R.id.ll_house_address, "field 'llHouseAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etDetailsAddress = finder.castView((View) finder.findRequiredView(source, R.id.et_details_address, "field 'etDetailsAddress'"), R.id.et_details_address, "field 'etDetailsAddress'");
    target.tvHouseDt = finder.castView((View) finder.findRequiredView(source, R.id.tv_house_dt, "field 'tvHouseDt'"), R.id.tv_house_dt, "field 'tvHouseDt'");
    view = finder.findRequiredView(source, R.id.ll_house_dt, "field 'llHouseDt' and method 'onClick'");
    target.llHouseDt = finder.castView(view, R.id.ll_house_dt, "field 'llHouseDt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etHousePhone = finder.castView((View) finder.findRequiredView(source, R.id.et_house_phone, "field 'etHousePhone'"), R.id.et_house_phone, "field 'etHousePhone'");
    target.tvHouseParams = finder.castView((View) finder.findRequiredView(source, R.id.tv_house_params, "field 'tvHouseParams'"), R.id.tv_house_params, "field 'tvHouseParams'");
    view = finder.findRequiredView(source, R.id.ll_house_params, "field 'llHouseParams' and method 'onClick'");
    target.llHouseParams = finder.castView(view, R.id.ll_house_params, "field 'llHouseParams'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etJgys = finder.castView((View) finder.findRequiredView(source, R.id.et_jgys, "field 'etJgys'"), R.id.et_jgys, "field 'etJgys'");
    target.etShpt = finder.castView((View) finder.findRequiredView(source, R.id.et_shpt, "field 'etShpt'"), R.id.et_shpt, "field 'etShpt'");
    target.etJtpt = finder.castView((View) finder.findRequiredView(source, R.id.et_jtpt, "field 'etJtpt'"), R.id.et_jtpt, "field 'etJtpt'");
    target.etKfsxx = finder.castView((View) finder.findRequiredView(source, R.id.et_kfsxx, "field 'etKfsxx'"), R.id.et_kfsxx, "field 'etKfsxx'");
    target.etYhhd = finder.castView((View) finder.findRequiredView(source, R.id.et_yhhd, "field 'etYhhd'"), R.id.et_yhhd, "field 'etYhhd'");
    target.etJygs = finder.castView((View) finder.findRequiredView(source, R.id.et_jygs, "field 'etJygs'"), R.id.et_jygs, "field 'etJygs'");
    target.etJyzq = finder.castView((View) finder.findRequiredView(source, R.id.et_jyzq, "field 'etJyzq'"), R.id.et_jyzq, "field 'etJyzq'");
    view = finder.findRequiredView(source, R.id.tv_cjzj, "field 'tvCjzj' and method 'onClick'");
    target.tvCjzj = finder.castView(view, R.id.tv_cjzj, "field 'tvCjzj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gdje, "field 'tvGdje' and method 'onClick'");
    target.tvGdje = finder.castView(view, R.id.tv_gdje, "field 'tvGdje'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_gjzjbfb, "field 'tvGjzjbfb' and method 'onClick'");
    target.tvGjzjbfb = finder.castView(view, R.id.tv_gjzjbfb, "field 'tvGjzjbfb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etBfb = finder.castView((View) finder.findRequiredView(source, R.id.et_bfb, "field 'etBfb'"), R.id.et_bfb, "field 'etBfb'");
    target.etSm = finder.castView((View) finder.findRequiredView(source, R.id.et_sm, "field 'etSm'"), R.id.et_sm, "field 'etSm'");
    target.llYjfs = finder.castView((View) finder.findRequiredView(source, R.id.ll_yjfs, "field 'llYjfs'"), R.id.ll_yjfs, "field 'llYjfs'");
    target.tvDw = finder.castView((View) finder.findRequiredView(source, R.id.tv_dw, "field 'tvDw'"), R.id.tv_dw, "field 'tvDw'");
    // vLine is declared as a plain View, so the lookup result is assigned without a cast.
    target.vLine = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.etFwcq = finder.castView((View) finder.findRequiredView(source, R.id.et_fwcq, "field 'etFwcq'"), R.id.et_fwcq, "field 'etFwcq'");
    target.llVideo = finder.castView((View) finder.findRequiredView(source, R.id.ll_video, "field 'llVideo'"), R.id.ll_video, "field 'llVideo'");
    target.tvScdjr = finder.castView((View) finder.findRequiredView(source, R.id.tv_scdjr, "field 'tvScdjr'"), R.id.tv_scdjr, "field 'tvScdjr'");
    view = finder.findRequiredView(source, R.id.ll_scdjr, "field 'llScdjr' and method 'onClick'");
    target.llScdjr = finder.castView(view, R.id.ll_scdjr, "field 'llScdjr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.etHouseMaxarea = finder.castView((View) finder.findRequiredView(source, R.id.et_house_maxarea, "field 'etHouseMaxarea'"), R.id.et_house_maxarea, "field 'etHouseMaxarea'");
    target.etHouseMinarea = finder.castView((View) finder.findRequiredView(source, R.id.et_house_minarea, "field 'etHouseMinarea'"), R.id.et_house_minarea, "field 'etHouseMinarea'");
    target.etHouseMaxprice = finder.castView((View) finder.findRequiredView(source, R.id.et_house_maxprice, "field 'etHouseMaxprice'"), R.id.et_house_maxprice, "field 'etHouseMaxprice'");
    target.etHouseMinprice = finder.castView((View) finder.findRequiredView(source, R.id.et_house_minprice, "field 'etHouseMinprice'"), R.id.et_house_minprice, "field 'etHouseMinprice'");
    target.etDesc = finder.castView((View) finder.findRequiredView(source, R.id.et_desc, "field 'etDesc'"), R.id.et_desc, "field 'etDesc'");
    // The three check boxes only receive their fields here. Their change listeners are registered
    // by the activity after bind returns.
    target.cbFxgs = finder.castView((View) finder.findRequiredView(source, R.id.cb_fxgs, "field 'cbFxgs'"), R.id.cb_fxgs, "field 'cbFxgs'");
    target.cbYk = finder.castView((View) finder.findRequiredView(source, R.id.cb_yk, "field 'cbYk'"), R.id.cb_yk, "field 'cbYk'");
    target.cbRx = finder.castView((View) finder.findRequiredView(source, R.id.cb_rx, "field 'cbRx'"), R.id.cb_rx, "field 'cbRx'");
  }

  /**
   * Nulls each field assigned in bind, so the target keeps no references to the views. The click
   * listeners attached in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.rlBack = null;
    target.tvCommit = null;
    target.gvPhoto = null;
    target.llHousetypeDetails = null;
    target.etHouseName = null;
    target.etHousePrice = null;
    target.tvHouseType = null;
    target.llHouseType = null;
    target.tvAddress = null;
    target.llHouseAddress = null;
    target.etDetailsAddress = null;
    target.tvHouseDt = null;
    target.llHouseDt = null;
    target.etHousePhone = null;
    target.tvHouseParams = null;
    target.llHouseParams = null;
    target.etJgys = null;
    target.etShpt = null;
    target.etJtpt = null;
    target.etKfsxx = null;
    target.etYhhd = null;
    target.etJygs = null;
    target.etJyzq = null;
    target.tvCjzj = null;
    target.tvGdje = null;
    target.tvGjzjbfb = null;
    target.etBfb = null;
    target.etSm = null;
    target.llYjfs = null;
    target.tvDw = null;
    target.vLine = null;
    target.tvTitle = null;
    target.etFwcq = null;
    target.llVideo = null;
    target.tvScdjr = null;
    target.llScdjr = null;
    target.etHouseMaxarea = null;
    target.etHouseMinarea = null;
    target.etHouseMaxprice = null;
    target.etHouseMinprice = null;
    target.etDesc = null;
    target.cbFxgs = null;
    target.cbYk = null;
    target.cbRx = null;
  }
}
