/*
 * RecyclerView adapter for order cards. Each bind shows the first order item's name, price and
 * picture, plus the recycle type icon, status and creation time. It wires three clicks: the card
 * asks the presenter to load details, the cancel button reports to an optional listener, and the
 * SF button opens PostSFRecycleActivity with the order id. The buttons show only for one status
 * and type pair. setOrders and addOrders change the backing list without notifying the
 * RecyclerView, so callers refresh it themselves.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.phone_recycle.activity.PostSFRecycleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

public class RecycleOrderAdapter extends RecyclerView.Adapter<RecycleOrderAdapter.OrderViewHolder> {

    private List<OrderInfo> orders;
    /**
     * Presenter that receives the order id when a card is tapped.
     */
    private OrderListPresenter callback;
    private Activity activity;
    private OnOrderClickListener listener;

    /**
     * One formatter shared by all binds; the pattern yields a year-month-day date with 24-hour
     * time to the second.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RecycleOrderAdapter(Activity activity, List<OrderInfo> orders, OrderListPresenter callback) {
        this.activity = activity;
        this.orders = orders;
        this.callback = callback;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_order_item, viewGroup, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        final OrderInfo info = orders.get(position);
        // The tag is set before the load starts, and the callbacks below compare against this
        // exact object by reference.
        holder.icon.setTag(info);
        // Orders with no items, or with a null item list, skip the name, price and picture
        // entirely.
        if(info.getItems() != null && info.getItems().size() > 0) {
            OrderItem item = info.getItems().get(0);
            holder.phoneNumber.setText(item.getName());
            // The price is divided by 100 before display, and appending an empty string turns the
            // number into text.
            holder.price.setText(item.getPrice() / 100 + "");
            // The load finishes asynchronously; a load for an order the holder no longer shows
            // leaves the icon alone.
            org.xutils.x.image().loadDrawable(item.getPicture(), new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.ben_ji_wu_tu_pian_mo_ren_tu).build(),
                    new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable drawable) {
                    if (holder.icon.getTag() == info) {
                        holder.icon.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (holder.icon.getTag() == info) {
                        holder.icon.setImageResource(R.drawable.ben_ji_wu_tu_pian_mo_ren_tu);
                    }
                }

                //不管成功失败都会执行的方法。
                @Override
                public void onFinished() {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                  
                }
            });
        }

        if(info.getRecycleType() == 1) {
            holder.recycleTypeIcon.setImageResource(R.drawable.you_ji_biao_shi);
        }else if(info.getRecycleType() == 2) {
            holder.recycleTypeIcon.setImageResource(R.drawable.shang_men_biao_shi);
        }
        holder.status.setText(info.getStatusName());
        // Multiplying by 1000L treats the creation time as seconds and turns it into the
        // milliseconds Date expects, so a value of 60 becomes 60000.
        holder.infoTime.setText(dateFormat.format(new Date(info.getCreateTime() * 1000L)));
        // Both time views show the same formatted creation time.
        holder.itemTime.setText(dateFormat.format(new Date(info.getCreateTime() * 1000L)));
        // Listeners are set again on each bind, so a recycled holder acts on the order it now
        // shows.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.loadDetail(info.getOrderId());
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The position and order are those captured at bind time; nothing happens if
                    // no listener was set.
                    listener.onOrderClick(position, info);
                }
            }
        });

        holder.sfOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PostSFRecycleActivity.class);
                // The order id travels under the EXTRA_ORDER_ID extra key.
                intent.putExtra("EXTRA_ORDER_ID", info.getOrderId());
                activity.startActivity(intent);
            }
        });

        // Both branches set visibility explicitly, so a recycled holder never keeps buttons from
        // an earlier order; any status other than 10, or any type other than 1, hides both.
        if(info.getStatus() == 10) {
            // 状态为 10 的类型 1 订单可取消且可发起顺丰订单
            if(info.getRecycleType() == 1) {
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.sfOrderButton.setVisibility(View.VISIBLE);
            }else {
                holder.cancelButton.setVisibility(View.GONE);
                holder.sfOrderButton.setVisibility(View.GONE);
            }
        }else {
            holder.cancelButton.setVisibility(View.GONE);
            holder.sfOrderButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public void setOrders(List<OrderInfo> orders) {
        // A null list clears the current list in place rather than replacing it.
        if(orders == null) {
            this.orders.clear();
            return;
        }
        // Afterwards the adapter holds the caller's list itself, so later changes to it, including
        // those made by addOrders, are shared.
        this.orders = orders;
    }

    public void addOrders(List<OrderInfo> orders) {
        if(orders == null) {
            return;
        }
        // Appends to whichever list the adapter currently holds; a null argument changes nothing.
        this.orders.addAll(orders);
    }


    static class OrderViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView phoneNumber;
        TextView price;
        ImageView icon;
        TextView status;
        TextView infoTime;
        TextView itemTime;
        ImageView recycleTypeIcon;
        Button cancelButton;
        Button sfOrderButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cv_bg);
            phoneNumber = (TextView) itemView.findViewById(R.id.tv_phone_number);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            status = (TextView) itemView.findViewById(R.id.status);
            infoTime = (TextView) itemView.findViewById(R.id.info_time);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            recycleTypeIcon = (ImageView) itemView.findViewById(R.id.iv_recycle_type);
            cancelButton = (Button) itemView.findViewById(R.id.btn_cancel_order);
            sfOrderButton = (Button) itemView.findViewById(R.id.btn_order_sf);


        }
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bound position and order when a card's cancel button is pressed.
     */
    public interface OnOrderClickListener {
        public void onOrderClick(int position, OrderInfo info);
    }
}
