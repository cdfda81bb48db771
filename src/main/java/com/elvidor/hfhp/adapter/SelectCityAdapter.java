/*
 * Shows cities in a RecyclerView, one row per CityEntity with its city name, and reports row taps
 * by position to a listener supplied by the caller. The list passed to the constructor replaces
 * the default empty one. setListener must be called before any row is tapped, because the click
 * handler calls the listener directly.
 */
package com.elvidor.hfhp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CityEntity> cityLists = new ArrayList<>();
    private Context context;

    public SelectCityAdapter(Context context, List<CityEntity> cityLists) {
        this.context = context;
        this.cityLists = cityLists;
    }

    /**
     * Callback that receives the adapter position of the tapped row, which indexes the list given
     * to the constructor.
     */
    public interface onItemClickListener {
        void itemClick(int position);
    }

    private SelectCityAdapter.onItemClickListener listener;

    public void setListener(SelectCityAdapter.onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_select_item, parent, false);
        SelectCityAdapter.CityViewHolder viewHolder = new SelectCityAdapter.CityViewHolder(view);
        return viewHolder;
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlContentWrapper;
        TextView tvCityName;

        public CityViewHolder(View view) {
            super(view);
            rlContentWrapper = (RelativeLayout) view.findViewById(R.id.rl_content_wrapper);
            tvCityName = (TextView) view.findViewById(R.id.tv_name);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever creates a CityViewHolder, so this check passes for every
        // holder here.
        if (holder instanceof CityViewHolder) {
            SelectCityAdapter.CityViewHolder cityHolder = (SelectCityAdapter.CityViewHolder) holder;
            CityEntity entity = cityLists.get(position);
            cityHolder.tvCityName.setText(entity.getCity_name());
            // The handler captures this binding's position, and a rebind replaces the handler, so
            // a tap reports the position from the latest bind.
            cityHolder.rlContentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.itemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return cityLists.size() == 0 ? 0 : cityLists.size();

    }
}
