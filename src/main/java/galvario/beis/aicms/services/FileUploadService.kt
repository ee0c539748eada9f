/*
 * Uploads a list of files one at a time in a started service, showing progress in an ongoing
 * notification and, while a client is bound with a Messenger, sending it progress Bundles as well.
 * onStartCommand reads the list, the starting index and the case id from the intent, builds the
 * notification, and starts an ImageUploader task. Each task sends the file at counter as a
 * multipart request. Its onPostExecute then does one of three things: on success it advances
 * counter and starts the next task a second later; after the last file it clears the cache
 * directory, posts a completion notice and stops the service; on any failure it retries the same
 * file after five seconds. The service and its tasks share counter, fileList, mBuilder and
 * imageUploader. mHandler schedules the follow-up tasks on the main thread.
 */
package galvario.beis.aicms.services

import galvario.beis.aicms.R
import galvario.beis.aicms.activity.UploadingScreen
import galvario.beis.aicms.data.FileData
import galvario.beis.aicms.data.Session
import galvario.beis.aicms.utility.UiUtil
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import androidx.core.app.NotificationCompat
import id.zelory.compressor.Compressor
import java.io.File
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class FileUploadService : Service() {

    /**
     * Created in onStartCommand and reused by every task, so a task's callbacks must only run
     * after onStartCommand has set it.
     */
    private lateinit var mBuilder: NotificationCompat.Builder
    /**
     * Lazy because getSystemService needs the service's context, which is attached only after
     * construction.
     */
    private val mNotifyManager by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    /**
     * Holds the task now running or last run. It is set to null only after the final upload, and
     * onDestroy uses that to decide whether to remove the notification.
     */
    private var imageUploader : ImageUploader? = null;
    /**
     * Used only for the content intent built in onPreExecute; the other content intents take the
     * case id from the current FileData.
     */
    private var caseId : String? = null;
    /**
     * One id for every notify call, so each update replaces the previous notification instead of
     * adding another.
     */
    private val NOTIFICATION_ID = 101;
    private val CHANNEL_ID = "file_upload"
    /**
     * Starts the next task after its pause, so the main thread keeps running meanwhile.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Zero-based index of the file being uploaded, which is also the number of files already
     * finished; with 3 files, counter 1 means the second file is in flight and the text reads
     * "Uploaded 1/3".
     */
    var counter : Int = 0
    var progress:Int =0
    private var fileList :List<FileData> = ArrayList()

    /**
     * Set in onBind from the client's "Handler" extra; while it is null, updateProgress sends
     * nothing.
     */
    var mMessenger :Messenger?= null

    var totalSize: Long = 0

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Every start replaces fileList and, when "file_list" is present, also takes the starting
     * index so an upload can resume at a later file. Without that extra the list stays empty and
     * the service stops at once.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        fileList =  ArrayList()

        if (intent.hasExtra("file_list")){
            // A null extra falls back to an empty list, which leads to stopSelf below.
            fileList = intent.getParcelableArrayListExtra("file_list")?:ArrayList()
            counter = intent.getIntExtra("file_count", 0)
            progress = intent.getIntExtra("progress_count", 0)
            caseId = intent.getStringExtra("case_id")
        }

        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this can run on every start;
            // an existing channel keeps its importance.
            mNotifyManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.upload_files), NotificationManager.IMPORTANCE_HIGH))
        }
        // Rebuilt on each start. Ongoing keeps it from being swiped away during the upload, and
        // only-alert-once keeps progress updates from alerting again.
        mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
        mBuilder.setAutoCancel(false)
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        mBuilder.setWhen(Calendar.getInstance().timeInMillis)
        mBuilder.setShowWhen(true)
        mBuilder.setOnlyAlertOnce(true)
        mBuilder.setOngoing(true)
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)

        // A non-empty list starts the first task at index counter; the following tasks are chained
        // from onPostExecute.
        if (!fileList.isEmpty()){
            imageUploader = ImageUploader()
            imageUploader?.execute()
            Log.e("Async", "Called")
        } else {
            stopSelf()
        }
        // Not sticky: if the process is killed, the system does not restart the service, so an
        // upload in progress is not resumed by itself.
        return Service.START_NOT_STICKY
    }

    /**
     * Returns the binder of the client's own Messenger. Android usually calls onBind once for
     * matching intents and reuses the binder for later binds.
     */
    override fun onBind(intent: Intent): IBinder? {
        mMessenger = intent.getParcelableExtra("Handler")
        return mMessenger?.binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * The progress parameter shadows the field of the same name, so the Bundle carries the
     * caller's value together with the current counter. If the client has gone away, the
     * RemoteException is only logged and the upload carries on.
     */
    private fun updateProgress(progress:Int,data:String?) {
        if (mMessenger == null) {
            return
        }
        val msg = Message.obtain()
        val bundle = Bundle()
        bundle.putInt("file_count", counter);
        bundle.putInt("progress_count", progress);
        bundle.putString("msg", data);
        msg.data = bundle
        try {
            mMessenger!!.send(msg)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }


    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no further task is
     * chained from it.
     */
    override fun onDestroy() {
        super.onDestroy()
        imageUploader?.cancel(true)
        // A next file or retry still waiting to start is dropped with the service.
        mHandler.removeCallbacksAndMessages(null)

        // Removes the ongoing notification together with the cancelled task. A completed upload
        // leaves no task, so its notification stays.
        imageUploader?.let { mNotifyManager.cancel(NOTIFICATION_ID) }
    }

    /**
     * One instance per attempt, since an AsyncTask can execute only once; startAfter creates a
     * fresh one. doInBackground runs on a worker thread and the other callbacks run on the main
     * thread.
     */
    private inner class ImageUploader : AsyncTask<String, Int, String>() {
        var file: File? = null;
        var fileData : FileData? = null;
        /**
         * Always returns a JSON-shaped string for onPostExecute: the response body on HTTP
         * success, or a ResponseCode -1 object built here carrying the HTTP status or the
         * exception message. If that message contains a quote, the string fails to parse and
         * onPostExecute takes its exception path, which retries in the same way.
         */
        override fun doInBackground(vararg param: String?): String {
            fileData = fileList.getOrNull(counter)
            // Type 1 files are recompressed to at most 1280x960 at quality 80 before sending; all
            // other types are sent from their stored path unchanged.
            file = if (fileData?.type == 1) {
                Compressor(this@FileUploadService)
                    .setMaxWidth(1280)
                    .setMaxHeight(960)
                    .setQuality(80)
                    .compressToFile(File(fileData!!.imagePath))
            }else{
                // A null path gives a null file and a null "img" part.
                fileData?.imagePath?.let { File(it) };
            }
            val requestFile = file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            val body = requestFile?.let { MultipartBody.Part.createFormData("img", file?.name, it) }
            val strCaseId = fileData?.caseId?.toRequestBody("text/plain".toMediaTypeOrNull())


            // Location and uploader id come from the session at send time, not from the FileData.
            val strLongitude = Session.sessionInstance().getLongitude(this@FileUploadService).toRequestBody("text/plain".toMediaTypeOrNull())
            val strLatitude = Session.sessionInstance().getLatitude(this@FileUploadService).toRequestBody("text/plain".toMediaTypeOrNull())

            val strUploadedById =Session.sessionInstance().getUser(this@FileUploadService).contactId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            val strUploadedTime = fileData?.createdDate?.toRequestBody("text/plain".toMediaTypeOrNull())

            val strFileName = fileData?.name?.toRequestBody("text/plain".toMediaTypeOrNull())

            val strImageHeader = fileData?.imageHeader?.toRequestBody("text/plain".toMediaTypeOrNull())


            return try {
                val request = UiUtil.getApi(applicationContext)
                    .uploadFile(strCaseId,strLongitude,strLatitude,strUploadedById,strUploadedTime,strImageHeader,strFileName,body)
                // execute() runs the call synchronously on this worker thread, which is why it
                // sits in doInBackground.
                val httpResponse = request.execute()
                if (httpResponse.isSuccessful) {
                    httpResponse.body().toString()
                } else {
                    "{\"ResponseCode\": -1,\"ResponseString\" : \"Error occurred! Http Status Code: ${httpResponse.code()}\"}"
                }
            } catch (e: Exception) {
                "{\"ResponseCode\": -1,\"ResponseString\" : \"" + e.message + "\"}"
            }
        }

        override fun onProgressUpdate(vararg progress: Int?) {

            val notificationIntent = Intent(this@FileUploadService, UploadingScreen::class.java)
            notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
            notificationIntent.putExtra("progress_count",counter*100/fileList.size)
            notificationIntent.putExtra("case_id", fileData?.caseId);
            notificationIntent.putExtra("file_count",counter)
            val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            updateProgress(progress.first() ?: 0,"$counter/${fileList.size} Uploading Files... ")
            mBuilder.setContentText("Uploaded $counter/${fileList.size}")
                .setContentIntent(pIntent)
                .setProgress(100, progress.first() ?: 0, false)
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build())
        }

        /**
         * Runs on the main thread before every attempt, including retries, so the bar resets to 0
         * and the text shows the count finished so far.
         */
        override fun onPreExecute() {
            Log.i("Async-Example", "onPreExecute Called")

            val notificationIntent = Intent(this@FileUploadService,UploadingScreen::class.java)
            notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
            notificationIntent.putExtra("progress_count",0)
            notificationIntent.putExtra("case_id", caseId)
            notificationIntent.putExtra("file_count", counter)
            // Request code 0 with FLAG_UPDATE_CURRENT makes each new PendingIntent replace the
            // extras of the last one, so tapping the notification always opens UploadingScreen
            // with the latest state.
            val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            updateProgress(0,"$counter/${fileList.size} Uploading Files... ")
            mBuilder.setContentText("Uploaded $counter/${fileList.size}")
                    .setContentIntent(pIntent)
                    .setProgress(100, 0, false)
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build())


        }

        /**
         * Starts the next task after delay ms, without holding up the main thread.
         */
        private fun startAfter(delay: Long) {
            // Posted on the main looper so the new task is created and executed there; onDestroy
            // removes any delayed post that has not run yet.
            mHandler.postDelayed({
                imageUploader = ImageUploader()
                imageUploader?.execute()
            }, delay)
        }

        /**
         * ResponseCode 0 means success; -2, any other code, a parse failure and a null result all
         * retry the same file after 5 s with counter unchanged. Example with 3 files: success at
         * counter 0 sets counter to 1 and starts the next file after 1 s; success at counter 2
         * fails the check 2 < 2 and completes with "3/3".
         */
        override fun onPostExecute(result: String?) {
            Log.i("Async-Example", "onPostExecute Called")
            Log.e("RESPONSE", "" + result)
            if (result != null) {
                try {
                    val response = JSONObject(result)
                    if (response.getInt("ResponseCode") == 0) {
                        if (counter < fileList.size - 1) {
                            Log.e("Counter","Counter : "+counter+", per : "+fileList.size)
                            counter += 1
                            startAfter(1000)
                        } else {
                            // Clears everything under the app's cache directory, not only files
                            // this service wrote.
                            deleteCache(this@FileUploadService)

                            val notificationIntent = Intent(this@FileUploadService,UploadingScreen::class.java)
                            notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
                            notificationIntent.putExtra("progress_count",100)
                            notificationIntent.putExtra("case_id", fileData?.caseId);
                            // counter + 1 because the last file, at index size - 1, has also
                            // finished.
                            notificationIntent.putExtra("file_count", counter+1)
                            val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                            updateProgress(100,"${counter + 1}/${fileList.size} Upload complete")
                            mBuilder.setContentTitle("Done.")
                            // A maximum of 0 removes the progress bar from the notification.
                            mBuilder.setContentText("Upload complete").setProgress(0, 0, false);
                            mBuilder.setAutoCancel(true)
                            mBuilder.setContentIntent(pIntent)

                            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build())
                            // Cleared before stopSelf so that onDestroy leaves the completion
                            // notification in place.
                            imageUploader = null
                            stopSelf();
                        }
                    }else if (response.getInt("ResponseCode") == -2) {

                        val notificationIntent = Intent(this@FileUploadService,UploadingScreen::class.java)
                        notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
                        notificationIntent.putExtra("progress_count",0)
                        notificationIntent.putExtra("case_id", fileData?.caseId);
                        notificationIntent.putExtra("file_count", counter)
                        val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


                        updateProgress(0,"$counter/${fileList.size} "+"Error...Unable to fetch the file location.\n" + response.getString("ResponseString"))
                        mBuilder.setContentText(
                            "Error...Unable to fetch the file location.\n" + response.getString("ResponseString")

                        ).setContentTitle("File Uploading");
                        mBuilder.setContentIntent(pIntent);

                        // An indeterminate bar while waiting for the retry; the max and current
                        // values are file counts here, not percentages.
                        mBuilder.setProgress(fileList.size, counter, true)

                        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build())

                        startAfter(5000)
                    }
                    else {
                        // Handles any other code, including the -1 that doInBackground builds for
                        // HTTP errors and exceptions.
                        val notificationIntent = Intent(this@FileUploadService,UploadingScreen::class.java)
                        notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
                        notificationIntent.putExtra("progress_count",0)
                        notificationIntent.putExtra("case_id", fileData?.caseId);
                        notificationIntent.putExtra("file_count", counter)
                        val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


                        updateProgress(0,"$counter/${fileList.size}"+"Error...Unable to Upload file.Request Failed..!\n" + response.getString("ResponseString"))
                        mBuilder.setContentText(
                            "Error...Unable to Upload file.Request Failed..!\n" + response.getString("ResponseString")
                        ).setContentTitle("File Uploading")
                        mBuilder.setProgress(fileList.size, counter, true)
                        mBuilder.setContentIntent(pIntent)

                        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build())
                        startAfter(5000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    val notificationIntent = Intent(this@FileUploadService,UploadingScreen::class.java)
                    notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
                    notificationIntent.putExtra("progress_count",0)
                    notificationIntent.putExtra("case_id", fileData?.caseId);
                    notificationIntent.putExtra("file_count", counter)
                    val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


                    updateProgress(0,"$counter/${fileList.size} " +"Error...Unable to Upload file.Request Failed..!\n" + e.message)
                    mBuilder.setContentText(
                            """
                            Error...Unable to Upload file.Request Failed..!
                            ${e.message}
                            """.trimIndent()
                    ).setContentTitle("File Uploading")
                    mBuilder.setProgress(fileList.size, counter, true)
                    mBuilder.setContentIntent(pIntent)

                    mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build())
                    startAfter(5000)
                }
            } else {
                // Covers a null result; it is reported and retried like the other failures.
                val notificationIntent = Intent(this@FileUploadService,UploadingScreen::class.java)
                notificationIntent.putParcelableArrayListExtra("file_list",fileList as ArrayList<FileData>)
                notificationIntent.putExtra("progress_count",0)
                notificationIntent.putExtra("case_id", fileData?.caseId);
                notificationIntent.putExtra("file_count", counter)
                val pIntent = PendingIntent.getActivity(this@FileUploadService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


                updateProgress(0,"$counter/${fileList.size}"+" Error...Unable to Upload file.Request Failed..!\n No Response from server.")
                mBuilder.setContentText("Error...Unable to Upload file.Request Failed..!\n No Response from server.").setContentTitle("File Uploading")
                mBuilder.setProgress(fileList.size, counter, true)
                mBuilder.setContentIntent(pIntent)

                mNotifyManager.notify(NOTIFICATION_ID,mBuilder.build())
                startAfter(5000)
            }
        }
    }

    companion object {
        /**
         * Swallows any exception and ignores the result of deleteDir, so a partial delete goes
         * unreported.
         */
        fun deleteCache(context: Context) {
            try {
                val dir = context.cacheDir
                deleteDir(dir)
            } catch (e: Exception) {
            }
        }

        /**
         * Deletes depth first and returns false at the first failure, leaving the remaining
         * entries. For cache/a/b.jpg it removes b.jpg, then a, then the cache directory itself. A
         * path that does not exist returns false, and a null listing throws, which deleteCache
         * catches.
         */
        private fun deleteDir(dir: File?): Boolean {
            return if (dir != null && dir.isDirectory) {
                val children = dir.list()
                for (i in children!!.indices) {
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
                dir.delete()
            } else if (dir != null && dir.isFile) {
                dir.delete()
            } else {
                false
            }
        }
    }
}
