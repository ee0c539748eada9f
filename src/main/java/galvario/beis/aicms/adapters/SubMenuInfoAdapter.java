/*
 * Shows sub-menu entries, each with its name, case count and an icon. The icon is loaded with
 * Glide from an HTTP address built from the "server_ip" setting and the entry's icon path. Each
 * holder is its own click listener and reports the entry it last showed to the SubItemListener.
 */
package galvario.beis.aicms.adapters;

import galvario.beis.aicms.R;
import galvario.beis.aicms.data.SubMenuInfo;
import galvario.beis.aicms.utility.UiUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

public class SubMenuInfoAdapter extends RecyclerView.Adapter<SubMenuInfoAdapter.ViewHolder>{
    ArrayList<SubMenuInfo> mValues;
    Context mContext;
    protected SubItemListener mListener;

    public SubMenuInfoAdapter(Context context, ArrayList<SubMenuInfo> values, SubItemListener itemListener){
        mValues=values;
        mContext=context;
        mListener=itemListener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor context instead of the parent's context; mContext is also
        // used for the preferences and for Glide.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.setData(mValues.get(position));

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
       public TextView nameTxt;
       public ImageView imageView;
       SubMenuInfo item;

        public ViewHolder(View v) {
            super(v);

            // The holder listens for its own clicks; because item is set in setData, a click
            // reports the entry most recently bound to this holder.
            v.setOnClickListener(this);

            nameTxt=v.findViewById(R.id.nameTxt);
            imageView=v.findViewById(R.id.imageView);
        }

       public void setData(SubMenuInfo item) {
           this.item = item;
           // The name and the case count go on two lines of the same TextView.
           nameTxt.setText(item.getSubObjectName()+"\n"+item.getCaseCount());
           SharedPreferences pref = UiUtil.getSettingPref(mContext);
           Glide.with(mContext)
                   .load("http://"+pref.getString("server_ip", "server.example:13772")+item.getSubObjectIconUrl())
                   .diskCacheStrategy(DiskCacheStrategy.ALL)
                   .into(imageView);
       }


        @Override
        public void onClick(View view) {
            if(mListener!=null){
                mListener.onItemClick(item);
            }
        } }

    /**
     * Receives the SubMenuInfo of a tapped entry rather than its position.
     */
    public interface SubItemListener{

        public void onItemClick(SubMenuInfo item);


    }//for listener




}
