/*
 * Lists songs in a RecyclerView and forwards row taps to the service's PlayCenter.action.
 * setMservice must be called before rows bind or are tapped, as both read mservice.playCenter. A
 * row is highlighted only when its position equals now and the player is playing; the adapter does
 * not watch the player, so highlights change only when rows are rebound.
 */
package com.garsatix.hypnosis;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SleepSongsAdapter extends RecyclerView.Adapter<SleepSongsAdapter.MyViewHolder> {
    String TAG="RecAppsAdapter";
    List<SleepSong> sleepSongs=new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted until a caller sets it.
     */
    public  int now=-1;
    Activity myContext;
    SleepSong sleepSong;
    SimpleDateFormat dateFormat=new SimpleDateFormat("mm:ss");
    public SleepSongsAdapter(Activity context)
    {
        this.myContext=context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(myContext).inflate(R.layout.song_itme,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pisition) {
        sleepSong=sleepSongs.get(pisition);
        holder.name.setText(sleepSong.getName());

        holder.icon.setBackgroundResource(sleepSong.getIcon());

        // With no player, a recycled row keeps the highlight state from its previous binding.
        if (mservice.playCenter.mediaPlayer!=null){

            if (pisition==now &&mservice.playCenter.mediaPlayer.isPlaying()){
                holder.background.setVisibility(View.VISIBLE);
                // The playing row gets opaque black text; the others get the same black at alpha
                // 160.
                holder.name.setTextColor(Color.argb(255,0,0,0));

            } else {
                holder.name.setTextColor(Color.argb(160,0,0,0));
                holder.background.setVisibility(View.GONE);
            }


        }



    }

    @Override
    public int getItemCount() {
        return sleepSongs.size();
    }

    MyService mservice;
    public void setMservice(MyService mservice) {
        this.mservice = mservice;

    }

    /**
     * Keeps the caller's list reference and rebinds every row.
     */
    public void setSleepSongs(List<SleepSong> sleepSongs1) {
        this.sleepSongs=sleepSongs1;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;

        ImageView icon;

        ImageView background;
        public MyViewHolder(View itemView) {
            super(itemView);

            name=itemView.findViewById(R.id.name);

            icon= itemView.findViewById(R.id.icon);

            background=itemView.findViewById(R.id.background);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be NO_POSITION while the layout is changing; such a tap is ignored.
            if (getAdapterPosition()==RecyclerView.NO_POSITION) return;
            // The adapter position is used as PlayCenter's index, so this list must match
            // PlayCenter.sleepSongs in order for next() to continue from the tapped row.
            mservice.playCenter.action(getAdapterPosition(),sleepSongs.get(getAdapterPosition()));

        }
    }
}
