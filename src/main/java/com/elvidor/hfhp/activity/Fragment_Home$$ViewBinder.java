/*
 * Looks up each required view in the home fragment's layout, casts it into the matching field of
 * the target fragment, and sends clicks on six layouts to the fragment's single onClick method.
 * unbind clears the eight view fields again.
 */
package com.elvidor.hfhp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.mListView;

public class Fragment_Home$$ViewBinder<T extends Fragment_Home> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails on a missing id, and the description string only appears in that
     * error. A layout without any of these ids therefore fails at bind time, not later on use.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_locat, "field 'llLocat' and method 'onClick'");
        target.llLocat = finder.castView(view, R.id.ll_locat, "field 'llLocat'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap does not start the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_serch, "field 'llSerch' and method 'onClick'");
        target.llSerch = finder.castView(view, R.id.ll_serch, "field 'llSerch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_sell, "field 'llSell' and method 'onClick'");
        target.llSell = finder.castView(view, R.id.ll_sell, "field 'llSell'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_cmanger, "field 'llCmanger' and method 'onClick'");
        target.llCmanger = finder.castView(view, R.id.ll_cmanger, "field 'llCmanger'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // These four views get only field bindings; the list's item click listener is set later by
        // the fragment, once data arrives.
        target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.scrollview = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'"), R.id.scrollview, "field 'scrollview'");
        target.tvLocation = finder.castView(finder.findRequiredView(source, R.id.tv_location, "field 'tvLocation'"), R.id.tv_location, "field 'tvLocation'");
        target.tvEmty = finder.castView(finder.findRequiredView(source, R.id.tv_emty, "field 'tvEmty'"), R.id.tv_emty, "field 'tvEmty'");
        // ll_issue and ll_hmanger are bound for clicks only; the fragment finds these two views
        // itself with findViewById, so they have no fields here.
        view = finder.findRequiredView(source, R.id.ll_issue, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_hmanger, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the eight bound fields are nulled, which leaves the fragment holding no bound views
     * after onDestroyView. The ll_hmanger and ll_issue fields the fragment keeps itself are not
     * touched.
     */
    @Override public void unbind(T target) {
        target.llLocat = null;
        target.llSerch = null;
        target.llSell = null;
        target.llCmanger = null;
        target.lv = null;
        target.scrollview = null;
        target.tvLocation = null;
        target.tvEmty = null;
    }
}
