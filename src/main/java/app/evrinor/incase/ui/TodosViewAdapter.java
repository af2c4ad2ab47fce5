/*
 * Feeds a RecyclerView from a list of case updates. Position 0 always gets the header layout, and
 * each later position shows the update one place earlier in the list. Titles are shown as stored,
 * and SimpleColloquialTimeFormatting words the creation times relative to the moment each row is
 * bound.
 */
package app.evrinor.incase.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.evrinor.incase.R;
import app.evrinor.incase.roommodel.CaseUpdate;
import app.evrinor.incase.utilities.SimpleColloquialTimeFormatting;

import java.util.List;

/**
 * A header row, then a row for each to-do update with its title and when it was created.
 */
public class TodosViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_UPDATE = 1;
    /**
     * May be null; getItemCount then still reports one row, the header.
     */
    private List<CaseUpdate> updates;
    private final SimpleColloquialTimeFormatting timeFormatting;

    public TodosViewAdapter(Fragment fragment, List<CaseUpdate> updates, Context context) {
        this.updates = updates;
        this.timeFormatting = new SimpleColloquialTimeFormatting(context);
    }

    /**
     * Only swaps the list; rows already drawn change only once the adapter is notified of the
     * change.
     */
    public void setUpdates(List<CaseUpdate> updates) {
        this.updates = updates;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_UPDATE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.todos_rv_header : R.layout.todos_rv_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // An empty subclass is enough because each bind finds the row's text views by id.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            // The header takes position 0, so position 1 shows the list's first update, position 2
            // its second, and so on.
            CaseUpdate update = updates.get(position - 1);
            ((TextView) holder.itemView.findViewById(R.id.todo_title)).setText(update.title);
            ((TextView) holder.itemView.findViewById(R.id.todo_created)).setText(timeFormatting.format(update.createdAt));
        }
    }

    /**
     * The updates plus the header row.
     */
    @Override
    public int getItemCount() {
        return (updates == null ? 0 : updates.size()) + 1;
    }
}
