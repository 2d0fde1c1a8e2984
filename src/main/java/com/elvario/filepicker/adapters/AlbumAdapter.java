/*
 * Binds a list of albums to rows whose inflated root is a TextView showing the album name, and
 * hands each row tap, with its model, view and current adapter position, to the listener given at
 * construction.
 */
package com.elvario.filepicker.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvario.filepicker.R;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.models.AlbumModel;

import java.util.ArrayList;
import java.util.List;

/** The album list: one name per row; a tap goes to the click listener. */
public final class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnItemClickListener clickListener;
    private List<AlbumModel> albumModels = new ArrayList<>();

    public AlbumAdapter(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAlbumModels(List<AlbumModel> albumModels) {
        // The list is kept by reference rather than copied, and every row is rebound; calling this
        // again is the only way to show new albums.
        this.albumModels = albumModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfb_item_album, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumModel model = albumModels.get(position);
        ((TextView) holder.itemView).setText(model.getName());
        // The position is read at tap time because the bound position can be stale after changes;
        // it may be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(v -> clickListener.onItemClicked(model, v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return albumModels.size();
    }
}
