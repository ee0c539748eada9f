/*
 * Shows each case as a table of label/value rows, one row per entry in that case's map. Each time
 * a holder is bound, its table is emptied and rebuilt from the map. A tap reports the item
 * position to the listener.
 */
package galvario.beis.aicms.adapters;

import galvario.beis.aicms.R;
import galvario.beis.aicms.listeners.OnItemClickListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class CaseListAdapter extends RecyclerView.Adapter<CaseListAdapter.ViewHolder> {
    /**
     * Each map is one case: its keys become row labels and its values become the row text.
     */
    private ArrayList<HashMap<String, String>> caseList;
    private OnItemClickListener mListener;

    public CaseListAdapter(ArrayList<HashMap<String, String>> caseList, OnItemClickListener listener) {
        this.caseList = caseList;
        mListener=listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.case_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder==null){return;}
        // Recycled holders still hold the rows of the case they showed before; without clearing,
        // the rows of several cases would pile up in one table.
        holder.mContainer.removeAllViews();

        HashMap<String,String> dataMap=caseList.get(position);
        // Rows follow HashMap iteration order, which need not match the order in which the keys
        // were added.
        Set<String> keys=dataMap.keySet();
        for (String key:keys){
            View view=LayoutInflater.from(holder.mContainer.getContext()).inflate(R.layout.case_table_row,null);
            AppCompatTextView tLabel=view.findViewById(R.id.case_item_label);
            AppCompatTextView tValue=view.findViewById(R.id.case_item_value);
            tLabel.setText(key);
            tValue.setText(dataMap.get(key));
            holder.mContainer.addView(view);
        }

        // With no listener the rows are not clickable; the same listener is set on every holder.
        if(mListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value fixed when this holder was bound.
                    mListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return caseList.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder  {

        TableLayout mContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mContainer=itemView.findViewById(R.id.case_item_container);

        }

    }

}
