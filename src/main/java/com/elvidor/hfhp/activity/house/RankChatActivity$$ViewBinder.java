/*
 * Wires a RankChatActivity to its layout. bind finds seven views by id and stores them in the
 * target's fields. It adds debounced click listeners to the back bar, tvQh and tvSerch, and all
 * three forward the clicked view to target.onClick(v), so the target's switch on the view id picks
 * the action. unbind sets all seven fields back to null.
 */
package com.elvidor.hfhp.activity.house;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;

public class RankChatActivity$$ViewBinder<T extends RankChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method in the error raised when this id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onClick'");
    target.rlBack = finder.castView(view, R.id.rl_back, "field 'rlBack'");
    // Debouncing ignores a repeat tap that follows the first at once, so a double tap starts only
    // one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The search field and clear button get no listener here; RankChatActivity attaches its own
    // text, editor and click listeners in initserch.
    view = finder.findRequiredView(source, R.id.query, "field 'query'");
    target.query = finder.castView(view, R.id.query, "field 'query'");
    view = finder.findRequiredView(source, R.id.search_clear, "field 'searchClear'");
    target.searchClear = finder.castView(view, R.id.search_clear, "field 'searchClear'");
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    // tvQh shares the same onClick(View) handler, which tells the sources apart by getId.
    view = finder.findRequiredView(source, R.id.tv_qh, "field 'tvQh' and method 'onClick'");
    target.tvQh = finder.castView(view, R.id.tv_qh, "field 'tvQh'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.ll_empty, "field 'llEmpty'");
    // tvSerch also forwards to onClick(View), where its id opens the date-range screen.
    view = finder.findRequiredView(source, R.id.tv_serch, "field 'tvSerch' and method 'onClick'");
    target.tvSerch = finder.castView(view, R.id.tv_serch, "field 'tvSerch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the activity's references to its views.
    target.rlBack = null;
    target.query = null;
    target.searchClear = null;
    target.lv = null;
    target.tvQh = null;
    target.llEmpty = null;
    target.tvSerch = null;
  }
}
