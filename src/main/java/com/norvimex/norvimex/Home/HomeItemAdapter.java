/*
 * Binds HomeModel entries to grid cells: each cell shows the entry's name and gets an icon picked
 * by comparing that name with fixed strings. A tap starts one of five activities, chosen by a
 * separate match on the same name. The adapter keeps the list the caller passed in, so its item
 * count and contents follow whatever HomeActivity puts in that list. The stored context starts the
 * target activities.
 */
package com.norvimex.norvimex.Home;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvimex.norvimex.DestopView.SowDesktopListActivity;
import com.norvimex.norvimex.MobileView.ShowMobileListActivity;
import com.norvimex.norvimex.R;
import com.norvimex.norvimex.URL.URLShowActivity;
import com.norvimex.norvimex.Video.WatchVideoActivity;
import com.norvimex.norvimex.Wallet.WalletActivity;

import java.util.List;

public class HomeItemAdapter extends RecyclerView.Adapter<HomeItemAdapter.HomeViewHolder> {

    private List<HomeModel> homeModelList;
    /**
     * Activities are started from this context without FLAG_ACTIVITY_NEW_TASK; that works here
     * because HomeActivity passes itself.
     */
    private Context context;

    public HomeItemAdapter(List<HomeModel> homeModelList, Context context) {
        this.homeModelList = homeModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view is inflated against the parent so the parent's layout params apply, with
        // attachToRoot false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item,parent,false);
        return new HomeItemAdapter.HomeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {

        holder.homeTitle.setText(homeModelList.get(position).getHomeName());

        // The icon is chosen by a case-insensitive comparison against five fixed names, while the
        // tap target comes from a separate exact-match switch. Renaming an entry therefore means
        // updating both places, spaces included, and a name that differs only in case gets an icon
        // but no tap action.
        if (homeModelList.get(position).getHomeName().equalsIgnoreCase("\u0995\u09c1\u0987\u099c \u0996\u09c7\u09b2\u09c7  \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8")) {
            holder.homeIcon.setImageResource(R.drawable.browser_1);
        } else if (homeModelList.get(position).getHomeName().equalsIgnoreCase("\u09ad\u09bf\u099c\u09bf\u099f \u0995\u09b0\u09c7 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8")) {
            holder.homeIcon.setImageResource(R.drawable.browser_2);
        } else if (homeModelList.get(position).getHomeName().equalsIgnoreCase("\u09ad\u09bf\u09a1\u09bf\u0993 \u09a6\u09c7\u0996\u09c7 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8")) {
            holder.homeIcon.setImageResource(R.drawable.video_icon);
        } else if (homeModelList.get(position).getHomeName().equalsIgnoreCase("\u0997\u09c7\u09ae \u09a6\u09c7\u0996\u09c7     \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8")) {
            holder.homeIcon.setImageResource(R.drawable.browser_icon);
        } else if (homeModelList.get(position).getHomeName().equalsIgnoreCase("\u099f\u09be\u0995\u09be \u09a4\u09c1\u09b2\u09c1\u09a8")) {
            holder.homeIcon.setImageResource(R.drawable.wallet_icon);
        } else {
            // Recycled holders would otherwise keep the icon of a row they showed earlier, so an
            // unmatched name clears it.
            holder.homeIcon.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, which is why HomeActivity must notify after every
        // change.
        return homeModelList.size();
    }

    /**
     * This class is non-static so its click listener can reach the adapter's homeModelList and
     * context.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        public ImageView homeIcon;
        public TextView homeTitle;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);

            homeIcon = itemView.findViewById(R.id.homeIcon);
            homeTitle = itemView.findViewById(R.id.homeTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the name matches the item currently
                    // shown in this row. A name matching no case, or a row being removed, does
                    // nothing on tap.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // A String switch compares with equals, so the match is exact and
                    // case-sensitive. Each case starts its activity with no extras.
                    switch (homeModelList.get(getAdapterPosition()).getHomeName()){
                        case "\u0995\u09c1\u0987\u099c \u0996\u09c7\u09b2\u09c7  \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8":
                            Intent intent = new Intent(context, URLShowActivity.class);
                            context.startActivity(intent);
                        break;
                        case "\u09ad\u09bf\u099c\u09bf\u099f \u0995\u09b0\u09c7 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8":
                            Intent intent2 = new Intent(context, ShowMobileListActivity.class);
                            context.startActivity(intent2);
                        break;
                        case "\u0997\u09c7\u09ae \u09a6\u09c7\u0996\u09c7     \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8":
                            Intent intent3 = new Intent(context, SowDesktopListActivity.class);
                            context.startActivity(intent3);
                        break;
                        case "\u09ad\u09bf\u09a1\u09bf\u0993 \u09a6\u09c7\u0996\u09c7 \u09aa\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u09a8\u09bf\u09a8":
                            Intent intent4 = new Intent(context, WatchVideoActivity.class);
                            context.startActivity(intent4);
                            break;
                        case "\u099f\u09be\u0995\u09be \u09a4\u09c1\u09b2\u09c1\u09a8":
                            Intent intent5 = new Intent(context, WalletActivity.class);
                            context.startActivity(intent5);
                            break;
                    }
                }
            });
        }
    }
}
