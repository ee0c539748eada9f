/*
 * Lists files chosen for upload, each with a thumbnail and a name. fileList and thumbList are
 * parallel lists matched by index. The remove button on each row deletes the entry from both lists
 * and tells the RecyclerView which rows moved.
 */
package galvario.beis.aicms.adapters;

import galvario.beis.aicms.R;
import galvario.beis.aicms.data.FileData;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UploadListAdapter extends RecyclerView.Adapter<UploadListAdapter.ViewHolder> {
    private ArrayList<FileData> fileList;
    private Context mContext;
    /**
     * Must stay the same length as fileList in the same order; onBindViewHolder reads both lists
     * at the same index.
     */
    private ArrayList<Bitmap> thumbList;

    public UploadListAdapter(Context context,ArrayList<FileData> fileList, ArrayList<Bitmap> thumbnails) {
        this.mContext=context;
        this.fileList = fileList;
        this.thumbList=thumbnails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.upload_file_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.fileThumbnail.setImageBitmap(thumbList.get(position));
        holder.filenameTxt.setText(fileList.get(position).getName());
    }

    /**
     * Returns the same list the adapter edits, so the caller sees every removal.
     */
    public ArrayList<FileData> getFileList(){
        return fileList;
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Deletes the same index from both lists so they stay aligned. For example, with 5 items and
     * position 1, notifyItemRemoved(1) is followed by a range change from 1 covering 3 rows (the
     * new size 4 minus 1), so the shifted rows are bound again.
     */
    public void remove(int position) {
        Log.e("Adapter", "Remove Method called..!");
        fileList.remove(position);
        thumbList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, fileList.size() - position);
    }



    class ViewHolder extends RecyclerView.ViewHolder  {
        AppCompatImageView fileThumbnail,removeButton;
        AppCompatTextView filenameTxt;

        ViewHolder(View itemView) {
            super(itemView);
            fileThumbnail=itemView.findViewById(R.id.file_thumbnail);
            filenameTxt=itemView.findViewById(R.id.filename_txt);
            removeButton=itemView.findViewById(R.id.remove_btn);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the position at bind time after earlier removals.
                    int position = getAdapterPosition();
                    // Ignore taps on an item that is already being removed
                    if (position != RecyclerView.NO_POSITION) {
                        remove(position);
                    }
                }
            });
        }

    }

}
