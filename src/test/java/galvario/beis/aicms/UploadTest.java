/*
 * Checks the screen that attaches photos and files to a case, and the upload that follows.
 * screen() signs in, sets two image headers, opens ImageUploadScreen for case 1001 and waits for
 * its header spinner. attach() adds a camera photo and two picked files through the chooser
 * dialogs, then removes the last one. upload() presses Upload, builds the service and the
 * UploadingScreen it starts, and binds them by hand. screen() must run first, because it sets
 * screenController, and upload() sets uploadService; later steps of a test use both fields. The
 * remaining tests check what happens without a header or files, across a recreation, on a folder
 * that can't be made, on same-named picks, on retry and on leaving early.
 */
package galvario.beis.aicms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Messenger;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import galvario.beis.aicms.activity.ImageUploadScreen;
import galvario.beis.aicms.activity.UploadingScreen;
import galvario.beis.aicms.data.FileData;
import galvario.beis.aicms.services.FileUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class UploadTest extends Harness {
    /**
     * Kept so a test can recreate the activity while a camera result is still pending.
     */
    private ActivityController<ImageUploadScreen> screenController;
    /**
     * Kept so a test can destroy the service once the upload is done, before it reads the finished
     * notification.
     */
    private ServiceController<FileUploadService> uploadService;

    private ImageUploadScreen screen() throws Exception {
        signIn();
        // public folders such as DCIM lie in external storage, as on a phone
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots across tests, each of which has its own storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Two headers fill a spinner of three entries, with Vehicle front at index 1, the index
        // that the tests select.
        answer("GetImageHeader", 0, "[{\"Id\":\"1\",\"object_name\":\"Vehicle front\",\"object_code\":\"VFRONT\"},"
                + "{\"Id\":\"2\",\"object_name\":\"Documents\",\"object_code\":\"DOCS\"}]");
        HashMap<String, String> caseData = new HashMap<>();
        // The case id 1001 travels through the screen and the service into the case_id part of
        // every upload request.
        caseData.put("id", "1001");
        screenController = Robolectric.buildActivity(ImageUploadScreen.class,
                new Intent(app, ImageUploadScreen.class).putExtra("case_data", caseData)).setup();
        ImageUploadScreen screen = screenController.get();
        Spinner headers = screen.findViewById(R.id.header_spinner);
        // The headers arrive after the reply is read, so the test waits for all three spinner
        // entries before returning.
        await(() -> headers.getAdapter() != null && headers.getAdapter().getCount() == 3);
        return screen;
    }

    /**
     * Makes the folder if it is missing and writes the content with the platform's default
     * charset, replacing any file of that name.
     */
    private static File file(File dir, String name, String content) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /**
     * Chooses item of the latest list dialog, as a tap on it does.
     */
    private static void choose(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The item index serves as both the position and the id; getChildAt needs that row to be
        // laid out already.
        list.performItemClick(list.getChildAt(item), item, item);
        // Idling runs what the click triggers, such as the next dialog or the started intent,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A photo taken with the camera and two files picked from storage, then the first removed.
     */
    private List<String> attach(ImageUploadScreen screen) throws Exception {
        ((Spinner) screen.findViewById(R.id.header_spinner)).setSelection(1);
        // With the permission granted, the camera choice starts the capture straight away and does
        // not ask first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        click(screen, R.id.select_file_button);
        // The first item of the chooser is the camera, as the action checked below confirms.
        choose(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("galvario.beis.aicms.provider", output.getAuthority());
        // The provider URI's path begins with "/external", so stripping that and resolving the
        // rest against external storage gives the target file; for example, "/external/a/b.jpg"
        // becomes b.jpg in folder a of external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        // No camera app runs here, so the test writes the photo itself before reporting RESULT_OK.
        file(photo.getParentFile(), photo.getName(), "photo");
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        click(screen, R.id.select_file_button);
        choose(2);
        // Item 2 and then item 2 again lead to the PDF picker, as the type checked below shows.
        choose(2);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", pick.getType());
        File picked = new File(app.getFilesDir(), "picked");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file(picked, "report.pdf", "%PDF-1.4"))));
        click(screen, R.id.select_file_button);
        choose(2);
        // Item 2 and then item 0 lead to a second picker, whose result is scratch.jpg.
        choose(0);
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file(picked, "scratch.jpg", "scratch"))));

        RecyclerView list = screen.findViewById(R.id.image_upload_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Three entries: the photo, report.pdf and scratch.jpg, in the order they were added.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(photo.getName(), ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filename_txt)).getText().toString());
        // Removing position 2 drops scratch.jpg, which leaves the photo and report.pdf in the
        // order the returned names list them.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remove_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        names.add(photo.getName());
        names.add("report.pdf");
        return names;
    }

    /**
     * The upload started by the Upload button, run as the service and the screen that the button
     * starts, bound together.
     */
    private UploadingScreen upload(ImageUploadScreen screen) {
        click(screen, R.id.upload_button);
        Intent service = shadowOf(screen).getNextStartedService();
        // The button starts both a service and UploadingScreen for a result; each is taken from
        // its own queue.
        Intent uploading = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UploadingScreen.class.getName(), uploading.getComponent().getClassName());
        UploadingScreen progress = Robolectric.buildActivity(UploadingScreen.class, uploading).setup().get();
        uploadService = Robolectric.buildService(FileUploadService.class, service).create();
        // The private messenger of the progress screen is read by reflection and handed to onBind
        // as the "Handler" extra, which links the service's progress messages to this screen.
        Messenger messenger = ReflectionHelpers.getField(progress, "mActivityMessenger");
        uploadService.get().onBind(new Intent().putExtra("Handler", messenger));
        // The command starts after the bind, so the service has its messenger before the first
        // file is sent.
        uploadService.startCommand(0, 1);
        return progress;
    }

    /**
     * The files that the Upload button hands to the service.
     */
    private static List<FileData> queued(ImageUploadScreen screen) {
        click(screen, R.id.upload_button);
        // The service intent carries the queued files as the "file_list" parcelable list; the
        // service itself is not run.
        return shadowOf(screen).getNextStartedService().getParcelableArrayListExtra("file_list");
    }

    private List<RecordedRequest> transfers(int count) {
        // Waits until at least count transfers have arrived, then returns every one recorded,
        // which may be more than count.
        await(() -> calls("TransferFile").size() >= count);
        return calls("TransferFile");
    }

    private static String part(RecordedRequest request, String name) {
        // The body is cloned so that reading it leaves the recorded buffer intact for later calls.
        String body = request.getBody().clone().readUtf8();
        int start = body.indexOf("name=\"" + name + "\"");
        int value = body.indexOf("\r\n\r\n", start) + 4;
        // The value runs from the blank line after the part header to the next boundary; for
        // example, name="case_id" followed by CRLF CRLF, then 1001, then CRLF and "--" gives 1001.
        return body.substring(value, body.indexOf("\r\n--", value));
    }

    @Test
    public void checksComeBeforeFilesAreListed() throws Exception {
        ImageUploadScreen screen = screen();
        click(screen, R.id.select_file_button);
        // Before any header is chosen, file selection is refused with the select_header message.
        assertEquals(screen.getString(R.string.select_header), snackbar(screen));
        ((Spinner) screen.findViewById(R.id.header_spinner)).setSelection(1);
        click(screen, R.id.upload_button);
        await(() -> screen.getString(R.string.select_files_to_upload).equals(snackbar(screen)));
        // With a header but no files, Upload only shows a message and starts no service.
        assertTrue(shadowOf(screen).getNextStartedService() == null);
    }

    @Test
    public void withoutHeadersNoFileIsPicked() throws Exception {
        signIn();
        // The header request is refused with -1, so its text appears in the snackbar and the
        // spinner has no header to choose.
        answer("GetImageHeader", -1, "No headers");
        HashMap<String, String> caseData = new HashMap<>();
        caseData.put("id", "1001");
        ImageUploadScreen screen = Robolectric.buildActivity(ImageUploadScreen.class,
                new Intent(app, ImageUploadScreen.class).putExtra("case_data", caseData)).setup().get();
        assertEquals("No headers", snackbar(screen));
        click(screen, R.id.select_file_button);
        await(() -> screen.getString(R.string.select_header).equals(snackbar(screen)));
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsKept() throws Exception {
        ImageUploadScreen screen = screen();
        ((Spinner) screen.findViewById(R.id.header_spinner)).setSelection(1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.select_file_button);
        choose(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external".length()));
        file(photo.getParentFile(), photo.getName(), "photo");
        // The activity is recreated between starting the camera and getting its result, so the new
        // instance must still know the photo path and the chosen header.
        screenController.recreate();
        ImageUploadScreen again = screenController.get();
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        List<FileData> files = queued(again);
        assertEquals(1, files.size());
        assertEquals(photo.getAbsolutePath(), files.get(0).getImagePath());
        assertEquals("Vehicle front", files.get(0).getImageHeader());
    }

    @Test
    public void cameraFolderThatCannotBeMadeIsReported() throws Exception {
        ImageUploadScreen screen = screen();
        // a public folder on storage that takes no new folders
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.delete();
        // DCIM becomes a link to /proc, where no folder can be made, so creating the camera folder
        // fails.
        Files.createSymbolicLink(dcim.toPath(), new File("/proc").toPath());
        ((Spinner) screen.findViewById(R.id.header_spinner)).setSelection(1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(screen, R.id.select_file_button);
        choose(0);
        assertEquals("Sorry! Failed to create file", snackbar(screen));
        // After that failure no capture intent is started.
        assertTrue(shadowOf(screen).getNextStartedActivityForResult() == null);
    }

    @Test
    public void pickedFilesWithTheSameNameKeepTheirOwnContent() throws Exception {
        ImageUploadScreen screen = screen();
        ((Spinner) screen.findViewById(R.id.header_spinner)).setSelection(1);
        // Both picks are named scan.jpg but sit in different folders, with contents "front" and
        // "back".
        for (String folder : new String[]{"front", "back"}) {
            click(screen, R.id.select_file_button);
            choose(2);
            choose(0);
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file(new File(app.getFilesDir(), folder), "scan.jpg", folder))));
        }
        List<FileData> files = queued(screen);
        assertEquals(2, files.size());
        assertEquals("front", new String(Files.readAllBytes(new File(files.get(0).getImagePath()).toPath())));
        // Each queued path reads back its own content in pick order, so the two same-named picks
        // are not written to one path.
        assertEquals("back", new String(Files.readAllBytes(new File(files.get(1).getImagePath()).toPath())));
    }

    @Test
    public void filesAreUploadedInOrderWithProgressToCompletion() throws Exception {
        answer("TransferFile", 0, "File uploaded");
        ImageUploadScreen screen = screen();
        List<String> names = attach(screen);
        UploadingScreen progress = upload(screen);
        TextView message = progress.findViewById(R.id.progress_message);
        await(() -> message.getText().toString().endsWith("Upload complete"));
        // "2/2" counts both files done, ahead of the completion text.
        assertEquals("2/2 Upload complete", message.getText().toString());

        List<RecordedRequest> sent = transfers(2);
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(names.get(i), part(sent.get(i), "file_name"));
            assertEquals("1001", part(sent.get(i), "case_id"));
            assertEquals("Vehicle front", part(sent.get(i), "image_header"));
            // These values are the same for every file; only file_name changes between requests.
            assertEquals("101", part(sent.get(i), "upl_by"));
            assertEquals("19.07", part(sent.get(i), "lati"));
            assertEquals("72.87", part(sent.get(i), "longi"));
            // The file itself goes in a part named img that has a filename.
            assertTrue(sent.get(i).getBody().clone().readUtf8().contains("name=\"img\"; filename="));
        }
        assertEquals(100, ((android.widget.ProgressBar) progress.findViewById(R.id.file_progress)).getProgress());
        // The service is destroyed first, and notification 101 must still hold the completion text
        // afterwards.
        uploadService.destroy();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = shadowOf(notifications).getNotification(101);
        assertEquals("Upload complete", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification names a channel that exists in the notification manager.
        assertTrue(notifications.getNotificationChannel(done.getChannelId()) != null);

        progress.onBackPressed();
        // Leaving the finished progress screen returns RESULT_OK, with the message in the MESSAGE
        // extra.
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        Intent result = shadowOf(progress).getResultIntent();
        assertEquals("Upload Completed...!", result.getStringExtra("MESSAGE"));
        shadowOf(screen).receiveResult(new Intent(app, UploadingScreen.class), Activity.RESULT_OK, result);
        assertEquals("Upload Completed...!", snackbar(screen));
        // Fed that result, the upload screen shows the message and clears its file list.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.image_upload_list)).getAdapter().getItemCount());
    }

    @Test
    public void failedUploadIsRetried() throws Exception {
        // Only the first transfer is refused, and every one after it succeeds.
        answerFirst("TransferFile", -1, "Unknown case");
        answer("TransferFile", 0, "File uploaded");
        ImageUploadScreen screen = screen();
        attach(screen);
        UploadingScreen progress = upload(screen);
        TextView message = progress.findViewById(R.id.progress_message);
        // the failure stays on the screen while the retry waits
        await(() -> message.getText().toString().contains("Unknown case"));
        await(() -> message.getText().toString().endsWith("Upload complete"));
        List<RecordedRequest> sent = transfers(3);
        assertEquals(3, sent.size());
        // Three requests for two files: the first two carry the same file, the retry of the
        // refused one, and report.pdf comes last.
        assertEquals(part(sent.get(0), "file_name"), part(sent.get(1), "file_name"));
        assertEquals("report.pdf", part(sent.get(2), "file_name"));
    }

    @Test
    public void leavingAnUnfinishedUploadAsksOnce() {
        ArrayList<FileData> files = new ArrayList<>();
        // Two empty files, with file_count and progress_count at 0, make an upload that has not
        // finished.
        files.add(new FileData());
        files.add(new FileData());
        Intent intent = new Intent(app, UploadingScreen.class).putExtra("case_id", "1001")
                .putParcelableArrayListExtra("file_list", files).putExtra("file_count", 0).putExtra("progress_count", 0);
        UploadingScreen progress = Robolectric.buildActivity(UploadingScreen.class, intent).setup().get();
        shadowOf(progress).clickMenuItem(android.R.id.home);
        // Pressing home shows exactly one confirmation dialog and does not close the screen yet.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(progress.isFinishing());

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming closes the screen with RESULT_CANCELED and its cancel message, and stops
        // FileUploadService.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(progress).getResultCode());
        assertEquals("Uploading Cancel...!", shadowOf(progress).getResultIntent().getStringExtra("MESSAGE"));
        assertEquals(FileUploadService.class.getName(), shadowOf(progress).getNextStoppedService().getComponent().getClassName());
    }
}
