/*
 * Binds car model beans to a RecyclerView whose rows are SlidingButtonViews, which slide to expose
 * a delete button, and tracks the row whose menu is open. A row reports that it opened through
 * onMenuIsOpen, which stores it in mMenu. A touch on another row arrives through onDownOrMove and
 * closes the stored one, and a tap on a name while a menu is open only closes that menu. Item,
 * delete and edit taps go to an IonSlidingViewClickListener, which the constructor takes from the
 * Context.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.CarTrademarkBean;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

public class CarTradeMarkAdapter1 extends RecyclerView.Adapter<CarTradeMarkAdapter1.myViewholder> implements SlidingButtonView.IonSlidingButtonListener {

    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private Context mcontext;
    private List<CarTrademarkBean> mdatas = new ArrayList<>();
    private LayoutInflater minflater;



    public CarTradeMarkAdapter1(Context mcontext, List<CarTrademarkBean> mdatas) {
        this.mcontext = mcontext;
        minflater = LayoutInflater.from(mcontext);
        this.mdatas = mdatas;
        // The cast throws ClassCastException unless the Context implements
        // IonSlidingViewClickListener. setIonSlidingViewClickListener can swap in another listener
        // later.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) mcontext;
    }

    /**
     * This method only notifies. The caller must already have inserted the bean into the shared
     * list at that position, or the item count and the shown rows fall out of step.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }
    /**
     * The bean is removed before notifyItemRemoved so that getItemCount already matches when the
     * removal animates. The position must be within mdatas.
     */
    public void removeData(int position) {
        mdatas.remove(position);
        notifyItemRemoved(position);
    }
    @Override
    public myViewholder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = minflater.inflate(R.layout.recycle_activity_item, parent, false);
        myViewholder holder = new myViewholder(view);
        return holder;
    }

    /**
     * Holds the row whose delete menu is open, or null when none is open. It is set by
     * onMenuIsOpen and cleared by closeMenu.
     */
    private SlidingButtonView mMenu = null;

    @Override
    public void onBindViewHolder(final myViewholder holder, final int position) {
        // Stretching the content to the full screen width pushes the delete button past the right
        // edge, so the button shows only once the row slides.
        holder.layout_content.getLayoutParams().width = MathUtil.getScreenWidth(mcontext);
        holder.textView.setText(mdatas.get(position).getXinghao());
        // For the fixed default model, both the name and rl_main are hidden. The else branch
        // restores both, because a recycled holder may carry a hidden state.
        if (mdatas.get(position).getXinghao().equals("默认型号")){
            holder.textView.setVisibility(View.GONE);
            holder.rl_main.setVisibility(View.GONE);
        }else {
            holder.rl_main.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //判断是否有删除菜单打开
                if (menuIsOpen()) {
                    closeMenu();//关闭菜单
                } else {
                    // The position is read at click time rather than taken from the bound
                    // position. After removeData shifts rows without rebinding them, a tap still
                    // maps to the row's current index.
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onItemClick(arg0, n);
                }
            }
        });

        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                int n = holder.getLayoutPosition();
                String id = mdatas.get(n).getId();
                mIDeleteBtnClickListener.onDeleteBtnCilck(arg0, n,id);
            }
        });
        holder.item_imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String car = mdatas.get(holder.getLayoutPosition()).getXinghao();
                String id = mdatas.get(holder.getLayoutPosition()).getId();
                mIDeleteBtnClickListener.editClickListener(car,id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdatas.size();
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // Touching the open row itself leaves its menu open. Touching any other row closes the
        // open one first.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // mMenu is used without a check, so each caller in this class tests menuIsOpen before
        // calling this.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    public void setIonSlidingViewClickListener(IonSlidingViewClickListener listener) {
        mIDeleteBtnClickListener = listener;
    }

    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);
        void onDeleteBtnCilck(View view, int position,String id);
        void editClickListener(String car_name,String id);
    }

    class myViewholder extends RecyclerView.ViewHolder {

        public  TextView textView;//载入显示数据的控件
        public  TextView btn_Delete;//删除的按钮点击的控件
        public ViewGroup layout_content;
        public RelativeLayout rl_main;
        public ImageView item_imgEdit;
        /**
         * Registering the adapter on the row is what feeds onMenuIsOpen and onDownOrMove. The root
         * of recycle_activity_item must therefore be a SlidingButtonView, or the cast below fails.
         */
        public myViewholder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.tv);
            btn_Delete = (TextView) view.findViewById(R.id.tv_delete);
            item_imgEdit = (ImageView) view.findViewById(R.id.item_imgEdit);
            layout_content = (ViewGroup) view.findViewById(R.id.layout_content);
            rl_main =(RelativeLayout) view.findViewById(R.id.rl_main);
            ((SlidingButtonView) view).setSlidingButtonListener(CarTradeMarkAdapter1.this);
        }
    }

}
