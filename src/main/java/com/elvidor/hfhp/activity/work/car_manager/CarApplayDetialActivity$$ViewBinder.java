/*
 * Connects CarApplayDetialActivity's annotated view fields and its single onClick handler to the
 * views of the activity's layout. ButterKnife.bind(this) in the activity's onCreate uses this
 * class, by its name, to run bind once the content view is set. bind looks up each id in turn,
 * casts it to the field's declared type and stores it on the target. For the six clickable ids it
 * also attaches a listener that forwards to target.onClick. unbind clears the same fields so the
 * activity no longer holds those views.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvidor.hfhp.R;
import com.tarena.utils.ImageCircleView;

/**
 * The type parameter lets the same binder fill any subclass of the activity, because every field
 * is reached through the target reference.
 */
public class CarApplayDetialActivity$$ViewBinder<T extends com.elvidor.hfhp.activity.work.car_manager.CarApplayDetialActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs top to bottom, and each required lookup throws as soon as an id is missing from source.
     * Fields assigned earlier in the method stay set when that happens, and no later listener is
     * attached.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup, and each pair of statements overwrites it. A
        // listener therefore has to be attached before the next findRequiredView call replaces the
        // reference.
        View view;
        // The description string is only used in the error message when the id is absent. It names
        // both the field and the method because this view also gets a click listener below.
        view = finder.findRequiredView(source, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl' and method 'onClick'");
        // castView checks that the found view matches the field type, and the third argument is
        // what the error reports on a mismatch. If the layout tag for this id changes type,
        // binding fails here rather than later in the activity.
        target.mTitlebarLeftLl = (LinearLayout) finder.castView(view, R.id.titlebar_left_ll, "field 'mTitlebarLeftLl'");
        // The debouncing listener forwards to doClick only the first of clicks that arrive in
        // quick succession. This keeps a double tap from starting two activities or two popups.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every clickable view funnels into the same target.onClick, which switches on the
                // view id, so p0 must be the clicked view itself.
                target.onClick(p0);
            }
        });
        // Text-only fields get no listener. The activity fills and shows or hides them after its
        // detail request returns.
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitlebarTitle'");
        target.mTitlebarTitle = (TextView) finder.castView(view, R.id.titlebar_title, "field 'mTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.tv_warning, "field 'mTvWarning'");
        target.mTvWarning = (TextView) finder.castView(view, R.id.tv_warning, "field 'mTvWarning'");
        view = finder.findRequiredView(source, R.id.ly_cancle, "field 'mLyCancle'");
        target.mLyCancle = (LinearLayout) finder.castView(view, R.id.ly_cancle, "field 'mLyCancle'");
        view = finder.findRequiredView(source, R.id.rl_warning, "field 'mRlWarning'");
        target.mRlWarning = (RelativeLayout) finder.castView(view, R.id.rl_warning, "field 'mRlWarning'");
        view = finder.findRequiredView(source, R.id.tv_warning_01, "field 'mTvWarning01'");
        target.mTvWarning01 = (TextView) finder.castView(view, R.id.tv_warning_01, "field 'mTvWarning01'");
        view = finder.findRequiredView(source, R.id.ly_check_detail, "field 'mLyCheckDetail'");
        target.mLyCheckDetail = (LinearLayout) finder.castView(view, R.id.ly_check_detail, "field 'mLyCheckDetail'");
        view = finder.findRequiredView(source, R.id.rl_warning01, "field 'mRlWarning01'");
        target.mRlWarning01 = (RelativeLayout) finder.castView(view, R.id.rl_warning01, "field 'mRlWarning01'");
        // The cast is to the custom circular image view, so the layout has to declare that same
        // class for img_head.
        view = finder.findRequiredView(source, R.id.img_head, "field 'mImgHead'");
        target.mImgHead = (ImageCircleView) finder.castView(view, R.id.img_head, "field 'mImgHead'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = (TextView) finder.castView(view, R.id.tv_name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
        target.mTvType = (TextView) finder.castView(view, R.id.tv_type, "field 'mTvType'");
        // This is the second clickable view. In the activity, its click opens the car detail
        // screen using the car id loaded from the server.
        view = finder.findRequiredView(source, R.id.tv_seek_detial, "field 'mTvSeekDetial' and method 'onClick'");
        target.mTvSeekDetial = (TextView) finder.castView(view, R.id.tv_seek_detial, "field 'mTvSeekDetial'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_borrow_time, "field 'mTvBorrowTime'");
        target.mTvBorrowTime = (TextView) finder.castView(view, R.id.tv_borrow_time, "field 'mTvBorrowTime'");
        view = finder.findRequiredView(source, R.id.img_01, "field 'mImg01'");
        target.mImg01 = (ImageView) finder.castView(view, R.id.img_01, "field 'mImg01'");
        view = finder.findRequiredView(source, R.id.tv_01, "field 'mTv01'");
        target.mTv01 = (TextView) finder.castView(view, R.id.tv_01, "field 'mTv01'");
        view = finder.findRequiredView(source, R.id.rl_01, "field 'mRl01'");
        target.mRl01 = (RelativeLayout) finder.castView(view, R.id.rl_01, "field 'mRl01'");
        view = finder.findRequiredView(source, R.id.img_02, "field 'mImg02'");
        target.mImg02 = (ImageView) finder.castView(view, R.id.img_02, "field 'mImg02'");
        view = finder.findRequiredView(source, R.id.tv_02, "field 'mTv02'");
        target.mTv02 = (TextView) finder.castView(view, R.id.tv_02, "field 'mTv02'");
        view = finder.findRequiredView(source, R.id.rl_02, "field 'mRl02'");
        target.mRl02 = (RelativeLayout) finder.castView(view, R.id.rl_02, "field 'mRl02'");
        view = finder.findRequiredView(source, R.id.img_03, "field 'mImg03'");
        target.mImg03 = (ImageView) finder.castView(view, R.id.img_03, "field 'mImg03'");
        view = finder.findRequiredView(source, R.id.tv_03, "field 'mTv03'");
        target.mTv03 = (TextView) finder.castView(view, R.id.tv_03, "field 'mTv03'");
        view = finder.findRequiredView(source, R.id.rl_03, "field 'mRl03'");
        target.mRl03 = (RelativeLayout) finder.castView(view, R.id.rl_03, "field 'mRl03'");
        view = finder.findRequiredView(source, R.id.ll_photo, "field 'mLlPhoto'");
        target.mLlPhoto = (LinearLayout) finder.castView(view, R.id.ll_photo, "field 'mLlPhoto'");
        view = finder.findRequiredView(source, R.id.tv_comeby, "field 'mTvComeby'");
        target.mTvComeby = (TextView) finder.castView(view, R.id.tv_comeby, "field 'mTvComeby'");
        view = finder.findRequiredView(source, R.id.ll_time02, "field 'mLlTime02'");
        target.mLlTime02 = (LinearLayout) finder.castView(view, R.id.ll_time02, "field 'mLlTime02'");
        view = finder.findRequiredView(source, R.id.tv_use, "field 'mTvUse'");
        target.mTvUse = (TextView) finder.castView(view, R.id.tv_use, "field 'mTvUse'");
        view = finder.findRequiredView(source, R.id.ll_use, "field 'mLlUse'");
        target.mLlUse = (LinearLayout) finder.castView(view, R.id.ll_use, "field 'mLlUse'");
        // mView02 is declared as plain View, so the found view is stored directly and no cast
        // check is needed.
        view = finder.findRequiredView(source, R.id.view_02, "field 'mView02'");
        target.mView02 = view;
        view = finder.findRequiredView(source, R.id.tv_document_id, "field 'mTvDocumentId'");
        target.mTvDocumentId = (TextView) finder.castView(view, R.id.tv_document_id, "field 'mTvDocumentId'");
        view = finder.findRequiredView(source, R.id.ly_01, "field 'mLy01'");
        target.mLy01 = (LinearLayout) finder.castView(view, R.id.ly_01, "field 'mLy01'");
        view = finder.findRequiredView(source, R.id.tv_applyPerson, "field 'mTvApplyPerson'");
        target.mTvApplyPerson = (TextView) finder.castView(view, R.id.tv_applyPerson, "field 'mTvApplyPerson'");
        // The activity attaches a layout manager and an adapter to this list only after the detail
        // data arrives.
        view = finder.findRequiredView(source, R.id.rvTrace, "field 'mRvTrace'");
        target.mRvTrace = (RecyclerView) finder.castView(view, R.id.rvTrace, "field 'mRvTrace'");
        view = finder.findRequiredView(source, R.id.view_sc, "field 'mViewSc'");
        target.mViewSc = (ScrollView) finder.castView(view, R.id.view_sc, "field 'mViewSc'");
        // These ids are bound as Button, so they must be Button subclasses in the layout even
        // though their names start with tv.
        view = finder.findRequiredView(source, R.id.tv_agree, "field 'mTvAgree' and method 'onClick'");
        target.mTvAgree = (Button) finder.castView(view, R.id.tv_agree, "field 'mTvAgree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_disagree, "field 'mTvDisagree' and method 'onClick'");
        target.mTvDisagree = (Button) finder.castView(view, R.id.tv_disagree, "field 'mTvDisagree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This field keeps its unprefixed name in the activity as well. Both the string here and
        // the field name must match that declaration exactly.
        view = finder.findRequiredView(source, R.id.ll_approval, "field 'll_approval'");
        target.ll_approval = (LinearLayout) finder.castView(view, R.id.ll_approval, "field 'll_approval'");
        // The change button opens the edit screen; its bar, ll_go_change, is bound separately just
        // below.
        view = finder.findRequiredView(source, R.id.tv_change, "field 'mTvChange' and method 'onClick'");
        target.mTvChange = (Button) finder.castView(view, R.id.tv_change, "field 'mTvChange'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_go_change, "field 'mLlGoChange'");
        target.mLlGoChange = (LinearLayout) finder.castView(view, R.id.ll_go_change, "field 'mLlGoChange'");
        view = finder.findRequiredView(source, R.id.ll_noData, "field 'mLlNoData'");
        target.mLlNoData = (LinearLayout) finder.castView(view, R.id.ll_noData, "field 'mLlNoData'");
        // These title bar views are required too. Any screen reusing this binder must include
        // every one of them, or the lookup throws.
        view = finder.findRequiredView(source, R.id.titlebar_left_Img, "field 'titlebarLeftImg'");
        target.titlebarLeftImg = (ImageView) finder.castView(view, R.id.titlebar_left_Img, "field 'titlebarLeftImg'");
        view = finder.findRequiredView(source, R.id.titlebar_left_Txt, "field 'titlebarLeftTxt'");
        target.titlebarLeftTxt = (TextView) finder.castView(view, R.id.titlebar_left_Txt, "field 'titlebarLeftTxt'");
        view = finder.findRequiredView(source, R.id.titlebar_Imgdown, "field 'titlebarImgdown'");
        target.titlebarImgdown = (ImageView) finder.castView(view, R.id.titlebar_Imgdown, "field 'titlebarImgdown'");
        view = finder.findRequiredView(source, R.id.titlebar_ll, "field 'titlebarLl'");
        target.titlebarLl = (LinearLayout) finder.castView(view, R.id.titlebar_ll, "field 'titlebarLl'");
        view = finder.findRequiredView(source, R.id.titlebar_right_Img, "field 'titlebarRightImg'");
        target.titlebarRightImg = (ImageView) finder.castView(view, R.id.titlebar_right_Img, "field 'titlebarRightImg'");
        // The right-hand title bar area is clickable. In the activity it opens the popup menu that
        // leads to the withdraw confirmation.
        view = finder.findRequiredView(source, R.id.titlebar_right_ll, "field 'titlebarRightLl' and method 'onClick'");
        target.titlebarRightLl = (LinearLayout) finder.castView(view, R.id.titlebar_right_ll, "field 'titlebarRightLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.titlebar_right_Txt, "field 'titlebarRightTxt'");
        target.titlebarRightTxt = (TextView) finder.castView(view, R.id.titlebar_right_Txt, "field 'titlebarRightTxt'");
    }

    /**
     * Call this only after bind. It touches fields alone, so the click listeners set on the views
     * stay attached.
     */
    @Override
    public void unbind(T target) {
        // Each field bound above is set back to null in the same order. A field added to bind must
        // also be cleared here, or the activity keeps a reference to that view after unbinding.
        target.mTitlebarLeftLl = null;
        target.mTitlebarTitle = null;
        target.mTvWarning = null;
        target.mLyCancle = null;
        target.mRlWarning = null;
        target.mTvWarning01 = null;
        target.mLyCheckDetail = null;
        target.mRlWarning01 = null;
        target.mImgHead = null;
        target.mTvName = null;
        target.mTvTime = null;
        target.mTvType = null;
        target.mTvSeekDetial = null;
        target.mTvBorrowTime = null;
        target.mImg01 = null;
        target.mTv01 = null;
        target.mRl01 = null;
        target.mImg02 = null;
        target.mTv02 = null;
        target.mRl02 = null;
        target.mImg03 = null;
        target.mTv03 = null;
        target.mRl03 = null;
        target.mLlPhoto = null;
        target.mTvComeby = null;
        target.mLlTime02 = null;
        target.mTvUse = null;
        target.mLlUse = null;
        target.mView02 = null;
        target.mTvDocumentId = null;
        target.mLy01 = null;
        target.mTvApplyPerson = null;
        target.mRvTrace = null;
        target.mViewSc = null;
        target.mTvAgree = null;
        target.mTvDisagree = null;
        target.ll_approval = null;
        target.mTvChange = null;
        target.mLlGoChange = null;
        target.mLlNoData = null;
        target.titlebarLeftImg = null;
        target.titlebarLeftTxt = null;
        target.titlebarImgdown = null;
        target.titlebarLl = null;
        target.titlebarRightImg = null;
        target.titlebarRightLl = null;
        target.titlebarRightTxt = null;
    }
}
