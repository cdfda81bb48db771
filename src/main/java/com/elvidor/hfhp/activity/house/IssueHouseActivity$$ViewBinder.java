/*
 * Binds the views of IssueHouseActivity's layout into that activity's fields and sends clicks on
 * twelve of them to its single onClick method. bind looks up each view by resource id, checks that
 * it has the field's type, and assigns it. Views that also take clicks get a listener that
 * forwards to target.onClick, where the activity tells them apart by view id. unbind sets each
 * field that bind assigned back to null, so the two methods must list the same fields.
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
 * The binder is generic on T, so one binder serves IssueHouseActivity and any subclass of it.
 * ButterKnife finds this binder from the target's class name plus the $$ViewBinder suffix, so the
 * class name has to keep that form.
 */
public class IssueHouseActivity$$ViewBinder<T extends IssueHouseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The view variable is reused for each lookup that also needs a listener. This makes the
    // listener go onto the same View instance that was cast into the field.
    View view;
    // findRequiredView fails with an error that quotes this description when the id is not in
    // source. A layout edit that removes rl_back therefore stops binding here instead of leaving
    // rlBack null. The text names both the field and onClick because this one view feeds both.
    view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    // castView checks that the found view really is a RelativeLayout. If the layout's tag type
    // changes and the field type does not, binding fails at this step with the field description.
    target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click has been
    // handed back to the main thread. A quick double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every click listener in this method forwards to this same onClick. A new clickable id
        // needs a listener here and a matching case in the activity's switch on view.getId().
        target.onClick(v);
      }
    });
    // tv_commit gets the same debounced forwarding as the back row. This keeps a fast double tap
    // on submit from starting two validation and upload passes.
    view = (View) finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = (TextView) finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no click handling are looked up and cast in one expression, and no listener
    // is attached.
    target.gvPhoto = (mGridView) finder.castView((View) finder.findRequiredView(source, R.id.gv_photo, "field 'gvPhoto'"), R.id.gv_photo, "field 'gvPhoto'");
    view = (View) finder.findRequiredView(source, R.id.ll_housetype_details, "field 'llHousetypeDetails' and method 'onClick'");
    target.llHousetypeDetails = (LinearLayout) finder.castView(view, R.id.ll_housetype_details, "field 'llHousetypeDetails'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etHouseName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_name, "field 'etHouseName'"), R.id.et_house_name, "field 'etHouseName'");
    target.etHousePrice = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_price, "field 'etHousePrice'"), R.id.et_house_price, "field 'etHousePrice'");
    target.tvHouseType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_house_type, "field 'tvHouseType'"), R.id.tv_house_type, "field 'tvHouseType'");
    view = (View) finder.findRequiredView(source, R.id.ll_house_type, "field 'llHouseType' and method 'onClick'");
    target.llHouseType = (LinearLayout) finder.castView(view, R.id.ll_house_type, "field 'llHouseType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAddress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'"), R.id.tv_address, "field 'tvAddress'");
    view = (View) finder.findRequiredView(source, R.id.ll_house_address, "field 'llHouseAddress' and method 'onClick'");
    target.llHouseAddress = (LinearLayout) finder.castView(view, R.id.ll_house_address, "field 'llHouseAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etDetailsAddress = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_details_address, "field 'etDetailsAddress'"), R.id.et_details_address, "field 'etDetailsAddress'");
    target.tvHouseDt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_house_dt, "field 'tvHouseDt'"), R.id.tv_house_dt, "field 'tvHouseDt'");
    view = (View) finder.findRequiredView(source, R.id.ll_house_dt, "field 'llHouseDt' and method 'onClick'");
    target.llHouseDt = (LinearLayout) finder.castView(view, R.id.ll_house_dt, "field 'llHouseDt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etHousePhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_phone, "field 'etHousePhone'"), R.id.et_house_phone, "field 'etHousePhone'");
    target.tvHouseParams = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_house_params, "field 'tvHouseParams'"), R.id.tv_house_params, "field 'tvHouseParams'");
    view = (View) finder.findRequiredView(source, R.id.ll_house_params, "field 'llHouseParams' and method 'onClick'");
    target.llHouseParams = (LinearLayout) finder.castView(view, R.id.ll_house_params, "field 'llHouseParams'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etJgys = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_jgys, "field 'etJgys'"), R.id.et_jgys, "field 'etJgys'");
    target.etShpt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_shpt, "field 'etShpt'"), R.id.et_shpt, "field 'etShpt'");
    target.etJtpt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_jtpt, "field 'etJtpt'"), R.id.et_jtpt, "field 'etJtpt'");
    target.etKfsxx = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_kfsxx, "field 'etKfsxx'"), R.id.et_kfsxx, "field 'etKfsxx'");
    target.etYhhd = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_yhhd, "field 'etYhhd'"), R.id.et_yhhd, "field 'etYhhd'");
    target.etJygs = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_jygs, "field 'etJygs'"), R.id.et_jygs, "field 'etJygs'");
    target.etJyzq = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_jyzq, "field 'etJyzq'"), R.id.et_jyzq, "field 'etJyzq'");
    // tvCjzj, tvGdje and tvGjzjbfb are TextViews used as buttons. Their clicks make the activity
    // set its type field to "0", "1" or "2", so they need listeners even though they are not
    // layout rows.
    view = (View) finder.findRequiredView(source, R.id.tv_cjzj, "field 'tvCjzj' and method 'onClick'");
    target.tvCjzj = (TextView) finder.castView(view, R.id.tv_cjzj, "field 'tvCjzj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_gdje, "field 'tvGdje' and method 'onClick'");
    target.tvGdje = (TextView) finder.castView(view, R.id.tv_gdje, "field 'tvGdje'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_gjzjbfb, "field 'tvGjzjbfb' and method 'onClick'");
    target.tvGjzjbfb = (TextView) finder.castView(view, R.id.tv_gjzjbfb, "field 'tvGjzjbfb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etBfb = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_bfb, "field 'etBfb'"), R.id.et_bfb, "field 'etBfb'");
    target.etSm = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_sm, "field 'etSm'"), R.id.et_sm, "field 'etSm'");
    target.llYjfs = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_yjfs, "field 'llYjfs'"), R.id.ll_yjfs, "field 'llYjfs'");
    target.tvDw = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_dw, "field 'tvDw'"), R.id.tv_dw, "field 'tvDw'");
    // vLine is declared as a plain View, so the found view is assigned directly with no castView
    // check.
    target.vLine = (View) finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.etFwcq = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_fwcq, "field 'etFwcq'"), R.id.et_fwcq, "field 'etFwcq'");
    // ll_video is a clickable row whose tap the activity uses to start its video screen.
    view = (View) finder.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'onClick'");
    target.llVideo = (LinearLayout) finder.castView(view, R.id.ll_video, "field 'llVideo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvScdjr = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_scdjr, "field 'tvScdjr'"), R.id.tv_scdjr, "field 'tvScdjr'");
    view = (View) finder.findRequiredView(source, R.id.ll_scdjr, "field 'llScdjr' and method 'onClick'");
    target.llScdjr = (LinearLayout) finder.castView(view, R.id.ll_scdjr, "field 'llScdjr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etHouseMaxarea = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_maxarea, "field 'etHouseMaxarea'"), R.id.et_house_maxarea, "field 'etHouseMaxarea'");
    target.etHouseMinarea = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_minarea, "field 'etHouseMinarea'"), R.id.et_house_minarea, "field 'etHouseMinarea'");
    target.etHouseMaxprice = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_maxprice, "field 'etHouseMaxprice'"), R.id.et_house_maxprice, "field 'etHouseMaxprice'");
    target.etHouseMinprice = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_house_minprice, "field 'etHouseMinprice'"), R.id.et_house_minprice, "field 'etHouseMinprice'");
    target.etDesc = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_desc, "field 'etDesc'"), R.id.et_desc, "field 'etDesc'");
    // The three CheckBoxes are bound here. The activity attaches its checked-change listeners to
    // them in onCreate right after binding, so these fields must be set by the time bind returns.
    target.cbFxgs = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_fxgs, "field 'cbFxgs'"), R.id.cb_fxgs, "field 'cbFxgs'");
    target.cbYk = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_yk, "field 'cbYk'"), R.id.cb_yk, "field 'cbYk'");
    target.cbRx = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_rx, "field 'cbRx'"), R.id.cb_rx, "field 'cbRx'");
  }

  /**
   * Releases every view reference that bind stored, so the target no longer holds the layout's
   * views after unbinding. A field added to bind needs a matching null assignment here.
   */
  @Override
  public void unbind(T target) {
    // The nulling order follows the order of assignment in bind, which makes the two lists easy to
    // compare when a field is added or removed.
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
