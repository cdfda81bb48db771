/*
 * Binds the three view fields of CustomerMangerFg3 to their views by id and clears them again in
 * unbind. findRequiredView throws when an id is absent, so a layout without lv, ptr or ll_empty
 * breaks binding.
 */
package com.elvidor.hfhp.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.elvidor.hfhp.R;

public class CustomerMangerFg3$$ViewBinder<T extends CustomerMangerFg3> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.lv = finder.castView((View) finder.findRequiredView(source, R.id.lv, "field 'lv'"), R.id.lv, "field \'lv\'");
        target.ptr = finder.castView((View) finder.findRequiredView(source, R.id.ptr, "field 'ptr'"), R.id.ptr,
                "field \'ptr\'");
        target.llEmpty = finder.castView((View) finder.findRequiredView(source, R.id.ll_empty, "field \'llEmpty\'"), R
                .id.ll_empty, "field \'llEmpty\'");
    }

    /**
     * Reached through ButterKnife.unbind in the fragment's onDestroyView, after which lv, ptr and
     * llEmpty stay null.
     */
    @Override
    public void unbind(T target) {
        target.lv = null;
        target.ptr = null;
        target.llEmpty = null;
    }
}
