/*
 * Shows the progress of one upload run for a case: the file list, case id, progress percentage and
 * file count come from the launching intent, and the first status line reads "count/size Uploaded
 * Files.". While the screen is visible it binds FileUploadService and passes mActivityMessenger in
 * the bind intent, so ActivityHandler can receive file_count, progress_count and msg updates that
 * refresh the bar, the text and the cancel button. The cancel button, the home arrow and back all
 * lead to onBackPressed. That returns RESULT_OK once the last file reports 100 and otherwise asks
 * the user to confirm, then stops the service and returns RESULT_CANCELED.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.FileData;
import galvario.beis.aicms.services.FileUploadService;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the progress of an upload run by FileUploadService. The service is bound only while the
 * screen is visible, and progress comes back through mActivityMessenger.
 */
public class UploadingScreen extends BaseActivity {
    private ProgressBar progressBar;
    private AppCompatTextView messageTxt,caseDataTxt;
    private AppCompatButton cancelBtn;
    /**
     * Tells doUnbindService whether unbindService may be called; doBindService and the connection
     * callbacks both change it.
     */
    boolean isBound = false;
    Messenger mServiceMessenger;
    /**
     * Built when the field is initialised, so it exists before onStart puts it into the bind
     * intent; its handler takes the Looper of the thread that creates the activity.
     */
    Messenger mActivityMessenger=new Messenger(new ActivityHandler());
    private String caseId;
    /**
     * count and progress start from the intent and are then overwritten by every service message;
     * onBackPressed and ActivityHandler test them to decide whether the upload is complete.
     */
    private int count=0,progress=0;
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service binder in a Messenger, which would let this screen send messages
            // to the service.
            mServiceMessenger = new Messenger(service);
            isBound = true;
        }
        public void onServiceDisconnected(ComponentName className) {
            isBound = false;
        }
    };
    private List<FileData> fileList=new ArrayList<>();

    public UploadingScreen(){
        mLayoutId = R.layout.uploading_screen;
        mActionBarEnable = true;
        mDrawerEnable = false;
    }

    /**
     * The messenger travels as the "Handler" extra, so the service gets it through the bind intent
     * rather than through a message.
     */
    void doBindService() {
        Intent intent=new Intent(this,FileUploadService.class);
        intent.putExtra("Handler",mActivityMessenger);
        bindService(intent, connection,Context.BIND_AUTO_CREATE);
        // The flag is set as soon as bindService returns, so onStop unbinds even if
        // onServiceConnected has not yet run.
        isBound = true;

    }

    void doUnbindService() {
        // The guard keeps unbindService from being called twice, for example after
        // onServiceDisconnected or after an earlier unbind.
        if (isBound) {
            unbindService(connection);
            isBound = false;
        }
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {
        progressBar=findViewById(R.id.file_progress);
        messageTxt = findViewById(R.id.progress_message);
        caseDataTxt=findViewById(R.id.case_data);
        cancelBtn=findViewById(R.id.upload_cancel_btn);
        fileList=new ArrayList<>();

        // Intent extras take precedence; savedInstanceState is read only when getIntent() returns
        // null, and missing integers default to 0.
        if (getIntent()!=null){
            fileList=getIntent().getParcelableArrayListExtra("file_list");
            caseId=getIntent().getStringExtra("case_id");
            progress=getIntent().getIntExtra("progress_count",0);
            count=getIntent().getIntExtra("file_count",0);
        }else if (savedInstanceState != null){
            fileList=savedInstanceState.getParcelableArrayList("file_list");
            caseId=savedInstanceState.getString("case_id");
            progress=savedInstanceState.getInt("progress_count",0);
            count=savedInstanceState.getInt("file_count",0);
        }

        caseDataTxt.setText("Case No : "+caseId);
        cancelBtn.setOnClickListener(this);
        // A maximum of 100 means progress_count is read as a percentage.
        progressBar.setMax(100);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // For example, count 1 with three files shows "1/3 Uploaded Files.".
        updateProgress(progress,count+"/"+fileList.size()+" Uploaded Files.");
        setActionbarTitle("Uploading Files..");

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Binding in onStart and unbinding in onStop limit the binding to the time the screen is
        // visible, while the service itself keeps running.
        doBindService();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        doUnbindService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping cancel goes through onBackPressed, so it gets the same completion check and
        // confirmation dialog as the back key.
        if (v.getId()==R.id.upload_cancel_btn){
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            // Returning true marks the home press as handled, so the superclass does not act on
            // it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateProgress(int value,String msg){
        progressBar.setProgress(value);
        messageTxt.setText(msg);
    }

    @Override
    public void onBackPressed() {

        // Completion means count is one less than the list size and progress is 100; with three
        // files the screen closes with RESULT_OK only at count 2 and progress 100, and any other
        // state opens the dialog.
        if (count==(fileList.size()-1)&&progress==100){
            Intent intent=new Intent();
            intent.putExtra("MESSAGE","Upload Completed...!");
            setResult(RESULT_OK,intent);
            super.onBackPressed();
        }else {
            alertMessage();
        }

    }

    /**
     * "Yes" stops FileUploadService, returns RESULT_CANCELED with a cancel message and finishes
     * the screen; "No" only dismisses the dialog and leaves the upload running.
     */
    public void alertMessage() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        stopService(new Intent(UploadingScreen.this,FileUploadService.class));
                        Intent intent=new Intent();
                        intent.putExtra("MESSAGE","Uploading Cancel...!");
                        setResult(RESULT_CANCELED,intent);
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to Cancel Uploading?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();

    }

    /**
     * Handles progress messages sent by the service through mActivityMessenger; it updates the
     * views directly, so it runs on the thread that created the activity.
     */
    private class ActivityHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.getData()!=null){
                // Bundle.getInt returns 0 for a missing key, so a message without these keys
                // resets the counters to zero.
                count=msg.getData().getInt("file_count");
                progress=msg.getData().getInt("progress_count");
                // This is the same completion test as onBackPressed: the cancel button is hidden
                // once the last file reaches 100 and shown again for any other state.
                if (count==(fileList.size()-1)&&progress==100){
                    if (cancelBtn!=null){
                        cancelBtn.setVisibility(View.GONE);
                    }
                }else {
                    if (cancelBtn!=null){
                        cancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                updateProgress(progress,msg.getData().getString("msg"));
            }
        }
    }
}
