/*
 * Binds gallery items in a grid: a camera tile shows only a label, while media tiles load a
 * thumbnail, mark videos and carry a numbered checkbox. Selection order is held in the public
 * selected list; each checkbox number is the item's 1-based place there, and a removal rebinds
 * every tile so later numbers move down. Taps, checkbox clicks and long presses are passed to the
 * three listeners given at construction, and the select listener receives the full list size and
 * the selected count.
 */
package com.elvario.filepicker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvario.filepicker.R;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.customClasses.OnItemSelectListener;
import com.elvario.filepicker.customClasses.SFBCheckboxWithNumber;
import com.elvario.filepicker.customClasses.Utils;
import com.elvario.filepicker.models.FileModel;
import com.elvario.filepicker.models.GalleryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid. A tap goes to the click listener, a long press to the preview listener (with
 * the thumbnail view), the numbered checkbox selects; the selection is kept by Uri across lists.
 */
public final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnItemClickListener clickListener;
    private final OnItemSelectListener selectListener;
    private final OnItemClickListener previewListener;
    private List<GalleryModel> list = new ArrayList<>();
    /**
     * Final and never replaced, and setList leaves it untouched, so selections survive a change of
     * list.
     */
    public final List<FileModel> selected = new ArrayList<>();

    public GalleryAdapter(OnItemClickListener clickListener, OnItemSelectListener selectListener,
                          OnItemClickListener previewListener) {
        this.clickListener = clickListener;
        this.selectListener = selectListener;
        this.previewListener = previewListener;
    }

    public void setList(List<GalleryModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfb_item_gallery, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GalleryModel model = list.get(position);
        View view = holder.itemView;
        ImageView image = view.findViewById(R.id.sfb_gallery_image);
        SFBCheckboxWithNumber check = view.findViewById(R.id.sfb_gallery_check);
        boolean camera = model.getType() == GalleryModel.TYPE_CAMERA;
        view.findViewById(R.id.sfb_gallery_label).setVisibility(camera ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.sfb_gallery_video).setVisibility(model.getType() == GalleryModel.TYPE_VIDEO ? View.VISIBLE : View.GONE);
        check.setVisibility(camera ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> clickListener.onItemClicked(model, v, holder.getAdapterPosition()));
        if (camera) {
            // Recycled views may still carry a previous tile's thumbnail and long-press handler,
            // so the camera tile clears both before returning.
            image.setImageDrawable(null);
            view.setOnLongClickListener(null);
            return;
        }
        Utils.loadThumbnail(image, model.getPath(), model.getType() == GalleryModel.TYPE_VIDEO);
        // This index only sets the initial state; the click handler looks it up again because the
        // selection may change after binding.
        int index = Utils.indexOf(selected, model);
        check.setChecked(index >= 0, false);
        check.setNumber(index + 1);
        check.setOnClickListener(v -> {
            int at = Utils.indexOf(selected, model);
            if (at >= 0) {
                selected.remove(at);
                // Later items move one place down in the order, so every tile rebinds to update
                // its number.
                notifyDataSetChanged();
            } else {
                selected.add(model);
                check.setNumber(selected.size());
            }
            // at < 0 means the item was just added, so the box ends checked; at >= 0 means it was
            // removed, so it ends unchecked.
            check.setChecked(at < 0, true);
            selectListener.onItemSelected(model, list.size(), selected.size());
        });
        view.setOnLongClickListener(v -> {
            previewListener.onItemClicked(model, image, holder.getAdapterPosition());
            // Returning true consumes the long press so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
