/*
 * Shows a list of files and folders while keeping the full list apart from the currently displayed
 * one: setList and the name filter both go through show, which swaps the displayed list, rebinds
 * every row and reports the shown count and filter text to the search listener. Selection lives in
 * the public selected list in the order items were checked, and each file's counting checkbox
 * shows its 1-based place in that order. Checkbox changes update selected, then report to the
 * select listener with the full list's size rather than the filtered count.
 */
package com.elvario.filepicker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvario.filepicker.R;
import com.elvario.filepicker.customClasses.OnItemChooseListener;
import com.elvario.filepicker.customClasses.OnItemClickListener;
import com.elvario.filepicker.customClasses.OnItemSelectListener;
import com.elvario.filepicker.customClasses.OnSearchListener;
import com.elvario.filepicker.customClasses.SFBCountingCheckBox;
import com.elvario.filepicker.customClasses.Utils;
import com.elvario.filepicker.models.FileBrowserModel;
import com.elvario.filepicker.models.FileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The file list. Every tap goes to the click listener; a tapped file is also chosen (single
 * selection) or has its counting checkbox toggled (multiple selection). The filter matches names.
 */
public final class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final boolean multiple;
    private final OnItemClickListener clickListener;
    private final OnItemSelectListener selectListener;
    private final OnItemChooseListener chooseListener;
    private final OnSearchListener searchListener;
    /**
     * Full unfiltered list; the filter searches this one, whatever is currently shown.
     */
    private List<FileBrowserModel> list = new ArrayList<>();
    /**
     * What the rows display: either the full list or the last filter result.
     */
    private List<FileBrowserModel> shown = list;
    public final List<FileModel> selected = new ArrayList<>();

    public FileBrowserAdapter(boolean multiple, OnItemClickListener clickListener, OnItemSelectListener selectListener,
                              OnItemChooseListener chooseListener, OnSearchListener searchListener) {
        this.multiple = multiple;
        this.clickListener = clickListener;
        this.selectListener = selectListener;
        this.chooseListener = chooseListener;
        this.searchListener = searchListener;
    }

    public void setList(List<FileBrowserModel> list) {
        this.list = list;
        // A new list drops any earlier filter and reports an empty query.
        show(list, "");
    }

    private void show(List<FileBrowserModel> models, String filter) {
        shown = models;
        notifyDataSetChanged();
        searchListener.onSearch(models.size(), filter);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sfb_item_file, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileBrowserModel model = shown.get(position);
        View view = holder.itemView;
        File file = model.getCurrentFile();
        // A null file is treated as a folder: folder icon, no checkbox and no choose on tap.
        boolean isFile = file != null && !file.isDirectory();
        ((ImageView) view.findViewById(R.id.sfb_file_icon)).setImageResource(isFile ? R.drawable.sfb_ic_document : R.drawable.sfb_ic_folder);
        ((TextView) view.findViewById(R.id.sfb_file_name)).setText(model.getName());
        SFBCountingCheckBox check = view.findViewById(R.id.sfb_file_check);
        check.setVisibility(multiple && isFile ? View.VISIBLE : View.GONE);
        // Detached before restoring state so setChecked on a recycled row does not run the
        // previous model's listener and alter selected.
        check.setOnCheckedChangeListener(null);
        int index = Utils.indexOf(selected, model);
        check.setChecked(index >= 0);
        // An unselected item has index -1, so count 0; the third item selected shows 3.
        check.setCount(index + 1);
        check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) selected.add(model);
            else selected.remove(Utils.indexOf(selected, model));
            check.setCount(selected.size());
            // Unchecking shifts every later item down one place (removing #1 makes #2 become #1),
            // so all rows rebind to renumber; checking only appends, so no renumbering is needed.
            if (!checked) notifyDataSetChanged();
            selectListener.onItemSelected(model, list.size(), selected.size());
        });
        view.setOnClickListener(v -> {
            clickListener.onItemClicked(model, v, holder.getAdapterPosition());
            if (isFile) {
                // In multiple mode the toggle fires the checked-change listener above, which does
                // the selection bookkeeping and reporting.
                if (multiple) check.setChecked(!check.isChecked());
                else chooseListener.onChoose(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case-insensitive substring match in Locale.ROOT; a null or empty query matches
                // every item.
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<FileBrowserModel> matches = new ArrayList<>();
                for (FileBrowserModel model : list) {
                    if (model.getName().toLowerCase(Locale.ROOT).contains(query)) matches.add(model);
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android's Filter calls this on the main thread after performFiltering, so the
                // list swap and notify happen there.
                show((List<FileBrowserModel>) results.values, constraint == null ? "" : constraint.toString());
            }
        };
    }
}

