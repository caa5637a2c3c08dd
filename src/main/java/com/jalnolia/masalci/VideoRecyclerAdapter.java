/*
 * Binds a list of VideoModel items to RecyclerView rows, each showing title, category, duration, a
 * Glide-loaded thumbnail and a check icon. Tapping a row builds a PlayerActivity intent from the
 * item's id, title, paths and text and starts it. Tapping the check icon flips the icon and a
 * string tag, asks MainActivity.add_check_list to record "0" or "2", and on success writes that
 * value into the item's newText. The list reference is held, not copied, so setVideoList is the
 * way to swap data and refresh the rows.
 */
package com.jalnolia.masalci;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class VideoRecyclerAdapter
        extends RecyclerView.Adapter<VideoRecyclerAdapter.VideoViewHolder> {

    private List<VideoModel> videoList;
    /**
     * Set from each newly inflated row's view, so it holds the context of the last created holder.
     */
    Context context;
    public VideoRecyclerAdapter(List<VideoModel> videoList) {
        this.videoList = videoList;
    }

    /**
     * Replaces the backing list and redraws every row, since notifyDataSetChanged gives no
     * item-level detail.
     */
    public void setVideoList(List<VideoModel> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    /**
     * Inflates the item views which is designed in xml layout file
     *
     * create a new
     * {@link RecyclerView.ViewHolder} and initializes some private fields to be used by RecyclerView.
     */
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = inflater.inflate(R.layout.video_list_row, parent,
                false);
        context = view.getContext();
        return new VideoViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        final VideoModel video = videoList.get(position);
        holder.title_text.setText(video.getTitleText().trim());
        // Both branches overwrite the text so a recycled holder never keeps the previous item's
        // category.
        if(!TextUtils.isEmpty(video.getKategoriText().trim())){
            holder.kategori_text.setText(video.getKategoriText().trim());
        }else {
            holder.kategori_text.setText("");
        }

        holder.sure_text.setText(video.getSureText().trim());
        // The volume icon appears only when the duration text is non-empty; visibility is set
        // either way because holders are reused.
        if(TextUtils.isEmpty(video.getSureText().trim())){
            holder.vol_img.setVisibility(View.GONE);
        }else {
            holder.vol_img.setVisibility(View.VISIBLE);
        }
        // Only on KitKat, corner-overlap padding is turned off for the card.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            holder.CardViewimage.setPreventCornerOverlap(false);
        }
        holder.title_text.setShadowLayer(1.2f, 1.5f,1.3f, Color.DKGRAY );
        // The tag records the check state that the click handler reads.
        if(TextUtils.equals(video.getnewText(), "1")) {
            // An item marked "1" shows the new-item icon but gets the unchecked tag, so its first
            // tap marks it "2" and shows the check icon.
            holder.fav_img.setImageResource(R.drawable.newcomes);
            holder.fav_img.setTag("2131165371");
        }else if(TextUtils.equals(video.getnewText(), "2")){
            holder.fav_img.setImageResource(R.drawable.check);
            holder.fav_img.setTag("2131165288");
        }else{
            holder.fav_img.setImageResource(R.drawable.uncheck_k);
            holder.fav_img.setTag("2131165371");
        }
        // Glide loads the item's thumbnail into the row image on every bind.
        Glide.with(holder.itemView.getContext())
                .load(video.getVideoThumb())
                .into(holder.imageViewThumbnail);
        // The listener is replaced on each bind so it captures the item now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = PlayerActivity.getStartIntent(holder.itemView.getContext(),video.getidText(), video.getTitleText(),video.getFilePath(),video.getPicPath(),video.getMasalText());
                holder.itemView.getContext().startActivity(intent);
            }
        });


    }
    /**
     * Used to get the size of the video list.
     * @return The size of the video list
     */
    @Override
    public int getItemCount() {
        // The list passed in must be non-null; its size is the row count.
        return videoList.size();
    }

    /**
     * Holds the row's views; it is the click listener only for the check button, not for the whole
     * row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageViewThumbnail;
        public TextView title_text,sure_text;
        public ImageButton fav_img;
        public ImageView vol_img;
        public CardView CardViewimage;
        public TextView kategori_text;
        VideoViewHolder(View itemView) {
            super(itemView);
            imageViewThumbnail =  itemView.findViewById(R.id.imageViewThumbnail);
            title_text =  itemView.findViewById(R.id.title_text);
            sure_text = itemView.findViewById(R.id.sure_text);
            fav_img =  itemView.findViewById(R.id.fav_img);
            vol_img =  itemView.findViewById(R.id.vol_img);
            CardViewimage =  itemView.findViewById(R.id.CardViewimage);
            kategori_text =  itemView.findViewById(R.id.kategori_text);
            fav_img.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id ==  fav_img.getId()) {
                MainActivity actmain = new MainActivity();
                // getAdapterPosition gives the holder's current position, so the toggle acts on
                // the item now shown.
                VideoModel current = videoList.get(getAdapterPosition());
                // A checked tag means this tap unchecks: "0" is saved, and the model changes only
                // if add_check_list returns true, while the icon and tag switch regardless.
                if ("2131165288".equals(fav_img.getTag())) {
                    if (actmain.add_check_list(current.getidText(),"0",false)) {
                        current.setnewText("0");
                    }
                    fav_img.setImageResource(R.drawable.uncheck_k);
                    fav_img.setTag("2131165371");
                }else{
                    // Any other tag, unchecked or new, checks the item with "2" under the same
                    // rule.
                    if (actmain.add_check_list(current.getidText(),"2",false)) {
                        current.setnewText("2");
                    }
                    fav_img.setImageResource(R.drawable.check);
                    fav_img.setTag("2131165288");
                }
            }
        }
    }
}
