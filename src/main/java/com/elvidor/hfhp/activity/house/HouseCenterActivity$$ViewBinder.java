/*
 * Binds the views of the house-center activity into its fields by view id and routes taps to its
 * onClick method. bind looks up each required view in the given source, casts it to the field's
 * type and stores it on the target. Four of the views are the back button and three filter tabs,
 * and each of these also gets a click listener that forwards to target.onClick. unbind sets every
 * bound field back to null so the target stops holding views after teardown.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;

public class HouseCenterActivity$$ViewBinder<T extends HouseCenterActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The same lookup serves as both the stored field and the view that receives the listener,
        // so the description string names the field and the method. If a required view is not
        // found, the finder reports the error using this text.
        view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
        target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
        // DebouncingOnClickListener passes the tap to doClick, which forwards it to the activity's
        // shared onClick. The activity then tells the tab apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views that only need a field reference are found and cast in a single expression, with
        // no listener attached. The description string appears in any error raised for this id.
        target.query = finder.castView(finder.findRequiredView(source, R.id.query, "field 'query'"), R.id.query, "field 'query'");
        target.searchClear = finder.castView(finder.findRequiredView(source, R.id.search_clear, "field 'searchClear'"), R.id.search_clear, "field 'searchClear'");
        target.tvArea = finder.castView(finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'"), R.id.tv_area, "field 'tvArea'");
        target.ivArea = finder.castView(finder.findRequiredView(source, R.id.iv_area, "field 'ivArea'"), R.id.iv_area, "field 'ivArea'");
        // The area, type, house-type and price tabs each follow the pattern used for the back
        // button: find the view, store it, then attach a forwarding listener.
        view = finder.findRequiredView(source, R.id.rl_area, "field 'rlArea' and method 'onClick'");
        target.rlArea = finder.castView(view, R.id.rl_area, "field 'rlArea'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvType = finder.castView(finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type, "field 'tvType'");
        target.ivType = finder.castView(finder.findRequiredView(source, R.id.iv_type, "field 'ivType'"), R.id.iv_type, "field 'ivType'");
        view = finder.findRequiredView(source, R.id.rl_type, "field 'rlType' and method 'onClick'");
        target.rlType = finder.castView(view, R.id.rl_type, "field 'rlType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvHouseType = finder.castView(finder.findRequiredView(source, R.id.tv_house_type, "field 'tvHouseType'"), R.id.tv_house_type, "field 'tvHouseType'");
        target.ivHouseType = finder.castView(finder.findRequiredView(source, R.id.iv_house_type, "field 'ivHouseType'"), R.id.iv_house_type, "field 'ivHouseType'");
        view = finder.findRequiredView(source, R.id.rl_house_type, "field 'rlHouseType' and method 'onClick'");
        target.rlHouseType = finder.castView(view, R.id.rl_house_type, "field 'rlHouseType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvPrice = finder.castView(finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'"), R.id.tv_price, "field 'tvPrice'");
        target.ivPrice = finder.castView(finder.findRequiredView(source, R.id.iv_price, "field 'ivPrice'"), R.id.iv_price, "field 'ivPrice'");
        view = finder.findRequiredView(source, R.id.rl_price, "field 'rlPrice' and method 'onClick'");
        target.rlPrice = finder.castView(view, R.id.rl_price, "field 'rlPrice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // llTab is the anchor the activity drops its filter popup under. lv, ptr and llEmpty are
        // the list, its pull-to-refresh wrapper and the empty-state view.
        target.llTab = finder.castView(finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'"), R.id.ll_tab, "field 'llTab'");
        target.lv = finder.castView(finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field 'lv'");
        target.ptr = finder.castView(finder.findRequiredView(source, R.id.ptr, "field 'ptr'"), R.id.ptr, "field 'ptr'");
        target.llEmpty = finder.castView(finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'"), R.id.ll_empty, "field 'llEmpty'");
    }

    /**
     * Clears exactly the fields that bind assigns. The listeners stay on the views themselves, and
     * no view is touched here.
     */
    @Override
    public void unbind(T target) {
        target.rlBack = null;
        target.query = null;
        target.searchClear = null;
        target.tvArea = null;
        target.ivArea = null;
        target.rlArea = null;
        target.tvType = null;
        target.ivType = null;
        target.rlType = null;
        target.tvHouseType = null;
        target.ivHouseType = null;
        target.rlHouseType = null;
        target.tvPrice = null;
        target.ivPrice = null;
        target.rlPrice = null;
        target.llTab = null;
        target.lv = null;
        target.ptr = null;
        target.llEmpty = null;
    }
}
