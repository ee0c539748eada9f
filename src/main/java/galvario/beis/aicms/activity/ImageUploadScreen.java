/*
 * Lets a user attach photos, videos and PDFs to one case and hand them to an upload service.
 * Headers load from the server into a spinner, and the user must pick one before choosing a
 * source. Each source starts another activity with its own request code, and onActivityResult
 * turns what comes back into a FileData plus a thumbnail. These go into two parallel lists that
 * the upload list adapter shows. uploadToServer starts FileUploadService and UploadingScreen with
 * the list, and an OK result from that screen clears both lists. The camera paths share the
 * fileUri field between launching the capture and handling its result.
 */
package galvario.beis.aicms.activity;

import galvario.beis.aicms.R;
import galvario.beis.aicms.adapters.UploadListAdapter;
import galvario.beis.aicms.api.Callback;
import galvario.beis.aicms.api.methods.GetImageHeader;
import galvario.beis.aicms.base.BaseActivity;
import galvario.beis.aicms.data.FileData;
import galvario.beis.aicms.data.ImageHeader;
import galvario.beis.aicms.data.Session;
import galvario.beis.aicms.services.FileUploadService;
import galvario.beis.aicms.utility.MarginDecoration;
import galvario.beis.aicms.utility.RealPathUtil;
import galvario.beis.aicms.utility.UAction;
import galvario.beis.aicms.utility.UiUtil;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Request codes used here: 101 records video, 102 captures a photo, 103, 106 and 108 pick images,
 * videos and PDFs, 104 asks for the camera permission, and 107 is the uploading screen.
 */
public class ImageUploadScreen extends BaseActivity {

    private static final String TAG = ImageUploadScreen.class.getSimpleName();
    /**
     * Case record passed in under "case_data"; only its "id" entry is read, and it is written into
     * each FileData and into both upload intents.
     */
    private HashMap<String, String> caseData;
    private AppCompatSpinner headerSpinner;
    private RecyclerView mUploadListView;
    private UploadListAdapter mAdapter;
    /**
     * Headers in server order; spinner position p shows element p - 1, because spinnerFeed puts a
     * placeholder first.
     */
    private List<ImageHeader> mHeaderList;
    /**
     * Header picked in the spinner, or null while the placeholder is selected; it is used to
     * restore the selection when the headers reload.
     */
    ImageHeader header;
    /**
     * Files chosen so far. Element i of fileBitmapList is the thumbnail for element i here, so
     * every branch that adds to one list adds to the other in the same step.
     */
    private ArrayList<FileData> fileDataList;
    /**
     * file: Uri of the path the camera writes to. It is set just before a capture starts and read
     * when the result arrives, so it is also kept in the saved state.
     */
    private Uri fileUri;
    private ArrayList<Bitmap> fileBitmapList;
    /**
     * Most recent thumbnail made in onActivityResult; onDestroy recycles only this one.
     */
    Bitmap bitmap = null;

    /**
     * Sets the inherited screen settings: the upload layout, an action bar, and no navigation
     * drawer.
     */
    public ImageUploadScreen() {
        mLayoutId = R.layout.image_upload_screen;
        mActionBarEnable = true;
        mDrawerEnable = false;
    }

    @Override
    protected void setUpUi(Bundle savedInstanceState) {
        // Intent extras come first; the saved bundle is used for the case data only when the
        // intent has no extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            caseData = (HashMap<String, String>) getIntent().getSerializableExtra("case_data");
        } else if (savedInstanceState != null) {
            caseData = (HashMap<String, String>) savedInstanceState.getSerializable("case_data");
        }
        // The file lists start empty on each setup and are not put in the saved state. A recreated
        // screen therefore shows no files picked earlier, while fileUri is restored.
        fileDataList = new ArrayList<>();
        fileBitmapList = new ArrayList<>();
        setActionbarTitle("Select Files..");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headerSpinner = findViewById(R.id.header_spinner);
        mUploadListView = findViewById(R.id.image_upload_list);
        mUploadListView.setLayoutManager(new LinearLayoutManager(ImageUploadScreen.this));
        mUploadListView.addItemDecoration(new MarginDecoration(getResources().getDimensionPixelSize(R.dimen.padding_medium),
                getResources().getDimensionPixelSize(R.dimen.padding_regular)));
        mUploadListView.setHasFixedSize(true);
        // Choosing a real header rebuilds the adapter over the same two lists. Files already added
        // stay in the list and keep the header name they were given when they were added.
        headerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    // Position 0 is the "---- Select ----" placeholder that spinnerFeed puts
                    // first, so spinner position p maps to mHeaderList index p - 1.
                    header = mHeaderList.get(i - 1);
                    mAdapter = new UploadListAdapter(ImageUploadScreen.this, fileDataList, fileBitmapList);
                    mUploadListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // pickAttachment and validData read the spinner position, not this field, so
                    // clearing it does not by itself block picking.
                    header = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        findViewById(R.id.select_file_button).setOnClickListener(this);
        findViewById(R.id.upload_button).setOnClickListener(this);
        // An adapter over the empty lists is set right away, so the RecyclerView has one before
        // any header or file arrives.
        mAdapter = new UploadListAdapter(ImageUploadScreen.this, fileDataList, fileBitmapList);
        mUploadListView.setAdapter(mAdapter);
        // The header request runs asynchronously, so the spinner has no entries until its callback
        // fills it.
        getHeaderList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the headers through GetImageHeader and shows a progress dialog for the duration of
     * the request. Every callback branch hides that dialog before doing anything else.
     */
    private void getHeaderList() {
        showpDialog(getString(R.string.getting_data));
        new GetImageHeader(this, new Callback() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                // The response text is a JSON array. The text of each element is parsed by Gson
                // into an ImageHeader, keeping the server order.
                JSONArray array = new JSONArray(response.toString());
                mHeaderList = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    String header = array.getString(i);
                    mHeaderList.add(gson.fromJson(header, ImageHeader.class));
                }
                hidepDialog();
                // The spinner is filled only after the list is complete, so the position-to-index
                // offset of one holds.
                spinnerFeed(headerSpinner, mHeaderList);
                // The field header is meant here, since the loop variable has gone out of scope.
                // When a header was already set, for example by a restore, its spinner position is
                // indexOf plus one; an index of -1 gives 0, the placeholder.
                if (header != null) {
                    headerSpinner.setSelection(mHeaderList.indexOf(header) + 1);
                }
            }

            @Override
            public void onFailure(String message) {
                hidepDialog();
                // On failure the spinner keeps no header entries, so picking and uploading are
                // refused with the select-header message.
                showSnackbar(message, false);
            }

            @Override
            public void onSessionExpire(String message) {
                hidepDialog();
                // The session is cleared before the login action runs, so the login screen starts
                // without the expired session.
                Session.sessionInstance().destroySession(ImageUploadScreen.this);
                performUserAction(UAction.ACTION_LOGIN, null, null);
            }

            @Override
            public void onLocationRequired(String message) {
                hidepDialog();
                // Asks for location settings, then starts location updates on success or hands the
                // exception to GpsFailureCallback; the header request is not repeated on this
                // path.
                locationSettings(new GPSCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        GpsFailureCallback(e);
                    }

                    @Override
                    public void onSuccess() {
                        startLocationUpdates();
                    }
                });
            }
        });

    }

    /**
     * Saves the spinner position, case data, header list and camera file Uri. The cast to
     * ArrayList holds because mHeaderList is only ever assigned an ArrayList here. The header list
     * may still be null if the request has not returned.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("header_position", headerSpinner.getSelectedItemPosition());
        outState.putSerializable("case_data", caseData);
        outState.putParcelableArrayList("header_list", (ArrayList<ImageHeader>) mHeaderList);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The headers, the chosen one and the camera's file come back, so a capture that returns
        // to a recreated screen has them before the headers load again.
        mHeaderList = savedInstanceState.getParcelableArrayList("header_list");
        if (mHeaderList != null) {
            // The spinner must be refilled before the saved position is applied; otherwise that
            // position would point past an empty adapter.
            spinnerFeed(headerSpinner, mHeaderList);
        }
        fileUri = savedInstanceState.getParcelable("file_uri");
        // The header field is derived from the spinner position with the same offset of one that
        // onItemSelected uses.
        headerSpinner.setSelection(savedInstanceState.getInt("header_position"));
        if (mHeaderList != null && headerSpinner.getSelectedItemPosition() > 0) {
            header = mHeaderList.get(headerSpinner.getSelectedItemPosition() - 1);
        }
        caseData = (HashMap<String, String>) savedInstanceState.getSerializable("case_data");
    }

    private void pickAttachment() {
        // A header is required first because every FileData records the selected header's name.
        // Before the headers load nothing is selected, and the position is -1.
        if (headerSpinner.getSelectedItemPosition() <= 0) {
            showSnackbar(getString(R.string.select_header), false);
            return;
        }
        AlertDialog.Builder getImageFrom = new AlertDialog.Builder(this);
        getImageFrom.setTitle("Select:");
        // The option index decides the source: 0 takes a photo, 1 records a video, 2 opens the
        // storage picker.
        final CharSequence[] opsChars = {getResources().getString(R.string.capture_image), getResources().getString(R.string.record_video), getResources().getString(R.string.pick_storage)};
        getImageFrom.setItems(opsChars, (dialogInterface, i) -> {
            if (i == 0) {
                // The camera options go ahead only when isRequestPermissionAllow reports the
                // CAMERA permission under request code 104. Otherwise the listener returns before
                // the dismiss call below, and nothing is launched.
                if (!UiUtil.isRequestPermissionAllow(ImageUploadScreen.this, new String[]{Manifest.permission.CAMERA}, 104)) {
                    return;
                }
                captureImage();
            } else if (i == 1) {
                if (!UiUtil.isRequestPermissionAllow(ImageUploadScreen.this, new String[]{Manifest.permission.CAMERA}, 104)) {
                    return;
                }
                recordVideo();
            } else if (i == 2) {
                galleryIntent();
            }
            dialogInterface.dismiss();
        });
        AlertDialog alertDialog = getImageFrom.create();
        alertDialog.show();
    }

    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // An EXTRA_VIDEO_QUALITY of 0 asks the recorder for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        // The field keeps the file: Uri so that onActivityResult can turn it back into a path once
        // request 101 returns.
        fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        if (fileUri == null) {
            showSnackbar("Sorry! Failed to create file", false);
            return;
        }

        File file = new File(fileUri.getPath());
        // This local shadows the field. The camera app gets a FileProvider content Uri under the
        // package name plus ".provider", with write permission granted, while the field keeps the
        // plain file Uri.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 101);
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // As in recordVideo, the field holds the file: Uri for the result handler, and the camera
        // is given a FileProvider Uri for the same file.
        fileUri = getOutputMediaFileUri(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (fileUri == null) {
            showSnackbar("Sorry! Failed to create file", false);
            return;
        }
        File file = new File(fileUri.getPath());
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 102);
    }

    private void galleryIntent() {
        // Second-level chooser that routes to the image, video or PDF picker; each picker allows
        // several files and has its own request code.
        AlertDialog.Builder getImageFrom = new AlertDialog.Builder(this);
        getImageFrom.setTitle("Gallery:");
        final CharSequence[] opsChars = {getResources().getString(R.string.image), getResources().getString(R.string.video), getString(R.string.document)};
        getImageFrom.setItems(opsChars, (dialogInterface, i) -> {
            if (i == 0) {
                galleryImage();
            } else if (i == 1) {
                galleryVideo();
            } else if (i == 2) {
                galleryDocument();
            }
            dialogInterface.dismiss();
        });
        AlertDialog alertDialog = getImageFrom.create();
        alertDialog.show();
    }

    private void galleryDocument() {
        // The PDF picker starts without a chooser wrapper and returns under request 108.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 108);
    }

    private void galleryVideo() {
        // Videos come back under request 106 and go through the same copy-to-cache path as images.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 106);
    }

    private void galleryImage() {
        // Images come back under request 103. Picked items are copied into the cache before use,
        // because they arrive as content Uris with no file path.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_file)), 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK adds files. Every path that does not return early ends by rebuilding the
        // adapter, including cancel and error.
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                // Camera results carry no data to rely on. The path comes from the fileUri field
                // set before launch, resolved to a real path by RealPathUtil.
                String filePath = RealPathUtil.getRealPath(this, fileUri);
                File file = new File(filePath);
                Log.e("File Data", file.getName());
                FileData fileData = new FileData();
                fileData.setCaseId(caseData.get("id"));
                // The type numbers set here are 1 for photos, 3 for videos and 0 for PDFs.
                fileData.setType(1);
                // The creation date is the file's last-modified time, formatted with
                // UiUtil.dateTimeFormat.
                fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                // The header recorded is the spinner's current text at the time the result
                // arrives.
                fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                fileData.setName(file.getName());
                fileData.setImagePath(filePath);
                fileDataList.add(fileData);
                // The full image is decoded and then cut to a 90 by 90 thumbnail; this thumbnail
                // is what fileBitmapList holds for the row.
                bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 90, 90);
                fileBitmapList.add(bitmap);
                Log.e("Image Path", filePath);
            } else if (requestCode == 101) {
                String filePath = RealPathUtil.getRealPath(this, fileUri);
                File file = new File(filePath);
                Log.e("File Data", file.getName());
                FileData fileData = new FileData();
                fileData.setCaseId(caseData.get("id"));
                fileData.setType(3);
                fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                fileData.setName(file.getName());
                fileData.setImagePath(filePath);
                fileDataList.add(fileData);
                // For video the thumbnail is taken from the recorded file at MICRO_KIND size.
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
                fileBitmapList.add(bitmap);
                Log.e("Image Path", filePath);
            } else if (requestCode == 103) {
                if (data == null) {
                    showSnackbar("Sorry! Failed to get File", false);
                    return;
                }
                // A multiple selection arrives as ClipData with one item per file; a single
                // selection arrives only in getData.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        // Each item is copied into the app cache so that later steps can work on a
                        // plain file path. When the copy returns null, that item is skipped and
                        // neither list grows.
                        File file = copyFileToCache(this, data.getClipData().getItemAt(i).getUri());
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            Log.e("File Data", file.getName());
                            FileData fileData = new FileData();
                            fileData.setCaseId(caseData.get("id"));
                            fileData.setType(1);
                            fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                            fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                            fileData.setName(file.getName());
                            fileData.setImagePath(filePath);
                            fileDataList.add(fileData);
                            bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 90, 90);
                            fileBitmapList.add(bitmap);
                            Log.e("Image Path", filePath);
                        }
                    }
                } else {
                    if (data.getData() != null) {
                        File file = copyFileToCache(this, data.getData());
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            Log.e("File Data", file.getName());
                            FileData fileData = new FileData();
                            fileData.setCaseId(caseData.get("id"));
                            fileData.setType(1);
                            fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                            fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                            fileData.setName(file.getName());
                            fileData.setImagePath(filePath);
                            fileDataList.add(fileData);
                            bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 90, 90);
                            fileBitmapList.add(bitmap);
                            Log.e("Image Path", filePath);
                        }
                    }
                }

            } else if (requestCode == 108) {
                if (data == null) {
                    showSnackbar("Sorry! Failed to get File", false);
                    return;
                }
                // The PDF branch mirrors the image branch, but it makes a 90-pixel thumbnail with
                // UiUtil.generatePdfThumbnail and uses type 0.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        File file = copyFileToCache(this, data.getClipData().getItemAt(i).getUri());
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            FileData fileData = new FileData();
                            fileData.setCaseId(caseData.get("id"));
                            fileData.setType(0);
                            fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                            fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                            fileData.setName(file.getName());
                            fileData.setImagePath(filePath);
                            fileDataList.add(fileData);
                            bitmap = UiUtil.generatePdfThumbnail(new File(filePath), 90);
                            fileBitmapList.add(bitmap);
                            Log.e("Image Path", filePath);
                        }
                    }
                } else {
                    if (data.getData() != null) {
                        File file = copyFileToCache(this, data.getData());
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            Log.e("File Data", file.getName());
                            FileData fileData = new FileData();
                            fileData.setCaseId(caseData.get("id"));
                            fileData.setType(0);
                            fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                            fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                            fileData.setName(file.getName());
                            fileData.setImagePath(filePath);
                            fileDataList.add(fileData);
                            bitmap = UiUtil.generatePdfThumbnail(new File(filePath), 90);
                            fileBitmapList.add(bitmap);
                            Log.e("Image Path", filePath);
                        }

                    }
                }

            } else if (requestCode == 106) {
                if (data == null) {
                    showSnackbar("Sorry! Failed to get File", false);
                    return;
                }
                // The video branch mirrors the image branch, with type 3 and a MICRO_KIND
                // thumbnail built from the cached copy.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        File file = copyFileToCache(this, data.getClipData().getItemAt(i).getUri());
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            Log.e("File Data", file.getName());
                            FileData fileData = new FileData();
                            fileData.setCaseId(caseData.get("id"));
                            fileData.setType(3);
                            fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                            fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                            fileData.setName(file.getName());
                            fileData.setImagePath(filePath);
                            fileDataList.add(fileData);

                            bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                            fileBitmapList.add(bitmap);
                            Log.e("Image Path", filePath);
                        }
                    }
                } else {
                    if (data.getData() != null) {
                        File file = copyFileToCache(this, data.getData());
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            Log.e("File Data", file.getName());
                            FileData fileData = new FileData();
                            fileData.setCaseId(caseData.get("id"));
                            fileData.setType(3);
                            fileData.setCreatedDate(UiUtil.dateTimeFormat.format(file.lastModified()));
                            fileData.setImageHeader(headerSpinner.getSelectedItem().toString());
                            fileData.setName(file.getName());
                            fileData.setImagePath(filePath);
                            fileDataList.add(fileData);

                            bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
                            fileBitmapList.add(bitmap);
                            Log.e("Image Path", filePath);
                        }

                    }
                }

            } else if (requestCode == 107) {
                fileDataList.clear();
                fileBitmapList.clear();
                showSnackbar(data.getStringExtra("MESSAGE"), true);
            }
        } else if (resultCode == RESULT_CANCELED) {
            showSnackbar("User cancelled File pick", false);
        } else {
            showSnackbar("Sorry! Failed to get File", false);
        }
        // A new adapter is built over the current lists each time, so the list view always shows
        // the state after this result.
        mAdapter = new UploadListAdapter(ImageUploadScreen.this, fileDataList, fileBitmapList);
        mUploadListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Create a file Uri for saving an image or video, or null when no file can be made
     */
    public Uri getOutputMediaFileUri(int type) {
        // Returns null when no file can be made, for example when the directory cannot be created
        // or the type is unknown; both capture methods treat null as failure.
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Create a File for saving an image or video
     */
    private static File getOutputMediaFile(int type) {
        // Captures go to the Camera folder under the public DCIM directory, not into the app's
        // private storage.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("Directory", "Oops! Failed create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only image and video types get a name, IMG_<timestamp>.jpg or VID_<timestamp>.mp4; any
        // other type returns null.
        switch (type) {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                break;
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                break;
            default:
                return null;
        }

        return mediaFile;
    }


    /**
     * Spinner entries are the placeholder followed by each header's object name in list order,
     * which is why position p maps to index p - 1 elsewhere.
     */
    private void spinnerFeed(AppCompatSpinner spinner, List<ImageHeader> headers) {
        // A null spinner leaves the screen unchanged. The headers argument must not be null,
        // because it is iterated without a check.
        if (spinner == null) {
            return;
        }

        List<String> data = new ArrayList<>();
        data.add("---- Select ----");
        for (int i = 0; i < headers.size(); i++) {
            data.add(headers.get(i).getObjectName());
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; then the view id decides between opening the
        // picker and starting the upload.
        super.onClick(v);
        if (v.getId() == R.id.select_file_button) {
            pickAttachment();
        } else if (v.getId() == R.id.upload_button) {
            uploadToServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the thumbnail in this field is recycled here; the bitmaps held in fileBitmapList
        // are not recycled in this method.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Starts the upload only after validData passes. The service and the progress screen both
     * receive the case id, the file list, and both counters set to 0.
     */
    private void uploadToServer() {
        if (!validData()) {
            return;
        }

        Intent serviceIntent = new Intent(this, FileUploadService.class);
        serviceIntent.putExtra("case_id", caseData.get("id"));
        serviceIntent.putExtra("file_count", 0);
        serviceIntent.putExtra("progress_count", 0);
        serviceIntent.putParcelableArrayListExtra("file_list", fileDataList);
        startService(serviceIntent);

        Intent uploadingIntent = new Intent(ImageUploadScreen.this, UploadingScreen.class);
        uploadingIntent.putExtra("case_id", caseData.get("id"));
        uploadingIntent.putParcelableArrayListExtra("file_list", fileDataList);
        uploadingIntent.putExtra("progress_count", 0);
        uploadingIntent.putExtra("file_count", 0);
        // The progress screen starts under request 107. The lists stay filled until that screen
        // returns OK, and only then are they cleared.
        startActivityForResult(uploadingIntent, 107);
    }

    /**
     * The checks run in order: first a header must be selected, then at least one file must be
     * present. Only the first check that fails shows its message.
     */
    private boolean validData() {
        if (headerSpinner.getSelectedItemPosition() <= 0) {
            showSnackbar(getString(R.string.select_header), false);
        } else if (fileDataList.size() == 0) {
            showSnackbar(getString(R.string.select_files_to_upload), false);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Copies the content of a file from a content Uri to the app's cache directory.
     */
    public static File copyFileToCache(Context context, Uri sourceUri) {
        // Each call copies into a new folder named by a random UUID. For example, picking
        // "scan.pdf" twice gives cache/<uuid1>/scan.pdf and cache/<uuid2>/scan.pdf.
        try {
            // Open an InputStream to read from the provided content Uri.
            InputStream inputStream = context.getContentResolver().openInputStream(sourceUri);

            // Get a folder of its own in the app's cache directory, so two files with the same
            // name do not overwrite each other.
            File cacheDir = new File(context.getCacheDir(), UUID.randomUUID().toString());
            cacheDir.mkdirs();

            // Create a destination File object within the cache directory.
            // The original file name is preserved if available.
            String fileName = getFileNameFromUri(context, sourceUri);
            // Keep only the last path segment so the name cannot leave the cache directory.
            if (fileName != null) {
                // For example, a provider name of "a/b/photo.jpg" becomes "photo.jpg".
                fileName = new File(fileName).getName();
            }
            File outputFile = new File(cacheDir, fileName);

            // If the input stream is not null, proceed with copying.
            if (inputStream != null) {
                // Use try-with-resources to ensure both streams are closed automatically.
                try (inputStream; FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                    // The copy runs in 4096-byte chunks, writing only bytesRead bytes from each
                    // read, so the last partial chunk is copied exactly.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // Read from the input stream in chunks and write to the output stream.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    outputStream.flush();
                }
            }
            // Return the created File object.
            return outputFile;
        } catch (IOException e) {
            e.printStackTrace();
            // Return null if an error occurs.
            return null;
        }
    }

    /**
     * Helper method to get the original file name from a content Uri.
     */
    private static String getFileNameFromUri(Context context, Uri uri) {
        // Gets the name from the provider's DISPLAY_NAME column when the Uri has the content
        // scheme; try-with-resources closes the cursor.
        String fileName = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex != -1) {
                        fileName = cursor.getString(nameIndex);
                    }
                }
            }
        }
        // Falls back to the last segment of the Uri path. For example, "/external/images/media/42"
        // gives "42", and a path with no slash is kept whole. When the Uri has no path, the result
        // is null.
        if (fileName == null) {
            fileName = uri.getPath();
            if (fileName != null) {
                int cut = fileName.lastIndexOf('/');
                if (cut != -1) {
                    fileName = fileName.substring(cut + 1);
                }
            }
        }
        return fileName;
    }
}
