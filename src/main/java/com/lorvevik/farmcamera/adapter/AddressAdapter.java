/*
 * Feeds a RecyclerView with CityAddressEntity.PoisBean items, one row per item showing its name
 * and an address line joined from its pname, cityname, adname and address fields, and reports row
 * taps to an optional listener. When the list is empty it reports a single item of a separate view
 * type, so a placeholder layout is shown instead of nothing. Callers replace the list with
 * setNewData or extend it with appendData, and both notify the whole list as changed.
 */
package com.lorvevik.farmcamera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.farmcamera.R;
import com.lorvevik.farmcamera.entity.CityAddressEntity;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private static int ITEM_VIEW = 1;
    /**
     * With no initializer this is 0, which keeps it apart from ITEM_VIEW's 1; getItemViewType and
     * onCreateViewHolder compare against these two values.
     */
    private static int EMPTY_VIEW ;

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddressName;
        private TextView tvAddressCon;

        public AddressViewHolder(View itemView) {
            super(itemView);
            tvAddressName = itemView.findViewById(R.id.id_tv_address_name);
            tvAddressCon = itemView.findViewById(R.id.id_tv_address_con);
        }
    }

    private List<CityAddressEntity.PoisBean> mData = new ArrayList<>(); //适配器中的数据
    private Context mContext; //RecyclerView中的Activity上下文

    public AddressAdapter(Context context) {
        mContext = context;

    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflates the placeholder layout for the empty type and the row layout otherwise;
        // attachToRoot is false because RecyclerView adds the view itself.
        View itemView = inflater.inflate(viewType == EMPTY_VIEW ? R.layout.item_address_empty_view :
                R.layout.adapter_address, parent, false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        // Skips the single placeholder row that getItemCount reports when mData is empty, since
        // position 0 then has no item to read.
        if(position<mData.size()){
            final CityAddressEntity.PoisBean bean = mData.get(position);
            holder.tvAddressName.setText(bean.getName());
            holder.tvAddressCon.setText(bean.getPname()+bean.getCityname()+bean.getAdname()+bean.getAddress());
            // The listener is read at click time, so one set after binding still gets taps; the
            // reported position is the one captured at this bind.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position,bean);
                }

            });
        }

    }

    public void setNewData(List<CityAddressEntity.PoisBean> data) {
        mData.clear();
        // A null list still clears the old rows and notifies, which leaves only the empty
        // placeholder.
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        appendData(data);

    }

    public void appendData(List<CityAddressEntity.PoisBean> data) {
        // Null is ignored without notifying, so the rows already shown stay as they are.
        if (data == null) {
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type: EMPTY_VIEW when the list is empty, which together with
        // getItemCount returning 1 gives exactly one placeholder row; with 3 items there are 3
        // ITEM_VIEW rows.
        return mData.isEmpty() ? EMPTY_VIEW : ITEM_VIEW;
    }

    @Override
    public int getItemCount() {
        //返回RecyclerView的长度时，推荐如下写法，这个写法可以在RecyclerView没有数据时显示一个空View
        return mData.isEmpty() ? 1 : mData.size();
    }


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,CityAddressEntity.PoisBean addressEntity);
    }

}
