/*
 * Binds the house details screen's views and click handlers to a StoreHouseDetailsActivity
 * instance, and releases them again. bind looks up each layout view by resource id inside source,
 * casts it to its field's type and stores it in the target. It then hooks the back bar and the
 * follow-record row to the target's single onClick. unbind clears the same fields in the same
 * order, so the two methods must stay in step whenever a field is added or removed.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;

import com.elvidor.hfhp.R;

/**
 * Typed on T so the field assignments and onClick calls compile against the activity's
 * package-private members without reflection.
 */
public class StoreHouseDetailsActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.house.StoreHouseDetailsActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the layout. The quoted text names the
        // field and method that needed it, and appears only in that error message.
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
        target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
        // The listener goes onto the view found just above before the shared local is reassigned;
        // moving this call below the next lookup would attach it to the title view instead.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                        android.view.View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
        // The text fields below are looked up and cast only, with no listeners; a view whose type
        // does not match its field fails in castView.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.tv_xh, "field 'tvXh'");
        target.tvXh = finder.castView(view, R.id.tv_xh, "field 'tvXh'");
        view = finder.findRequiredView(source, R.id.tv_slsj, "field 'tvSlsj'");
        target.tvSlsj = finder.castView(view, R.id.tv_slsj, "field 'tvSlsj'");
        view = finder.findRequiredView(source, R.id.tv_xqmc, "field 'tvXqmc'");
        target.tvXqmc = finder.castView(view, R.id.tv_xqmc, "field 'tvXqmc'");
        view = finder.findRequiredView(source, R.id.tv_dzmph, "field 'tvDzmph'");
        target.tvDzmph = finder.castView(view, R.id.tv_dzmph, "field 'tvDzmph'");
        view = finder.findRequiredView(source, R.id.tv_fwlx, "field 'tvFwlx'");
        target.tvFwlx = finder.castView(view, R.id.tv_fwlx, "field 'tvFwlx'");
        view = finder.findRequiredView(source, R.id.tv_hx, "field 'tvHx'");
        target.tvHx = finder.castView(view, R.id.tv_hx, "field 'tvHx'");
        view = finder.findRequiredView(source, R.id.tv_jzmj, "field 'tvJzmj'");
        target.tvJzmj = finder.castView(view, R.id.tv_jzmj, "field 'tvJzmj'");
        view = finder.findRequiredView(source, R.id.tv_wyf, "field 'tvWyf'");
        target.tvWyf = finder.castView(view, R.id.tv_wyf, "field 'tvWyf'");
        view = finder.findRequiredView(source, R.id.tv_yzxm, "field 'tvYzxm'");
        target.tvYzxm = finder.castView(view, R.id.tv_yzxm, "field 'tvYzxm'");
        view = finder.findRequiredView(source, R.id.tv_lxdh, "field 'tvLxdh'");
        target.tvLxdh = finder.castView(view, R.id.tv_lxdh, "field 'tvLxdh'");
        view = finder.findRequiredView(source, R.id.tv_cszj, "field 'tvCszj'");
        target.tvCszj = finder.castView(view, R.id.tv_cszj, "field 'tvCszj'");
        view = finder.findRequiredView(source, R.id.tv_cs, "field 'tvCs'");
        target.tvCs = finder.castView(view, R.id.tv_cs, "field 'tvCs'");
        view = finder.findRequiredView(source, R.id.tv_qk, "field 'tvQk'");
        target.tvQk = finder.castView(view, R.id.tv_qk, "field 'tvQk'");
        view = finder.findRequiredView(source, R.id.tv_sj, "field 'tvSj'");
        target.tvSj = finder.castView(view, R.id.tv_sj, "field 'tvSj'");
        view = finder.findRequiredView(source, R.id.tv_cjj, "field 'tvCjj'");
        target.tvCjj = finder.castView(view, R.id.tv_cjj, "field 'tvCjj'");
        view = finder.findRequiredView(source, R.id.tv_sfbgs, "field 'tvSfbgs'");
        target.tvSfbgs = finder.castView(view, R.id.tv_sfbgs, "field 'tvSfbgs'");
        // Same pattern as the back bar: both clickable views route to the one onClick, which tells
        // them apart by view id.
        view = finder.findRequiredView(source, R.id.ll_follow_record, "field 'llFollowRecord' and method 'onClick'");
        target.llFollowRecord = finder.castView(view, R.id.ll_follow_record, "field 'llFollowRecord'");
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(
                        android.view.View clickedView
                ) {
                    target.onClick(clickedView);
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are cleared; the click listeners stay on the views, which
        // still hold the target through the anonymous classes.
        target.rlBack = null;
        target.tvTitle = null;
        target.tvXh = null;
        target.tvSlsj = null;
        target.tvXqmc = null;
        target.tvDzmph = null;
        target.tvFwlx = null;
        target.tvHx = null;
        target.tvJzmj = null;
        target.tvWyf = null;
        target.tvYzxm = null;
        target.tvLxdh = null;
        target.tvCszj = null;
        target.tvCs = null;
        target.tvQk = null;
        target.tvSj = null;
        target.tvCjj = null;
        target.tvSfbgs = null;
        target.llFollowRecord = null;
    }
}
