package galvario.beis.aicms.utility;

import galvario.beis.aicms.BuildConfig;
import galvario.beis.aicms.api.ApiInterface;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Static helpers shared by the screens, the api/methods classes and the upload service.
 */
public class UiUtil {

    /**
     * Date with time, as the dates sent to the server and shown in forms are written.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);

    /**
     * One HTTP client for every request, so its connections and threads are shared.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    public static SharedPreferences getSettingPref(Context context) {
        return context.getSharedPreferences(Constants.SETTINGS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getUserPref(Context context) {
        return context.getSharedPreferences(Constants.USER_SESSION, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getMenuPref(Context context) {
        return context.getSharedPreferences(Constants.MENUS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDashboardPref(Context context) {
        return context.getSharedPreferences(Constants.DASHBOARD, Context.MODE_PRIVATE);
    }

    /**
     * The type of the connected network (0 or more), or -1 when none is connected.
     */
    @SuppressWarnings("deprecation")
    public static int isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * The service on the base URL that LoginScreen stores, or BuildConfig.BASE_URL before any
     * login; null when that URL is not a valid http address.
     */
    public static ApiInterface getApi(Context context) {
        HttpUrl baseUrl = HttpUrl.parse(getSettingPref(context).getString(Constants.SERVER_URL, BuildConfig.BASE_URL));
        if (baseUrl == null) {
            return null;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // A body that is no JSON object gives no body, which the api/methods
                        // report as server_response_error.
                        return type == JSONObject.class ? (Converter<ResponseBody, JSONObject>) body -> {
                            try {
                                return new JSONObject(body.string());
                            } catch (JSONException e) {
                                return null;
                            }
                        } : null;
                    }
                })
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiInterface.class);
    }

    /**
     * The first IPv4 address of this device that is not the loopback one, or "" when none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is granted; otherwise asks for them with requestCode, and the
     * answer comes to the activity's onRequestPermissionsResult.
     */
    public static boolean isRequestPermissionAllow(Activity activity, String[] permissions, int requestCode) {
        if (hasPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * The first page of the PDF drawn on white into a square of size pixels, or null when the file
     * can't be rendered.
     */
    public static Bitmap generatePdfThumbnail(File file, int size) {
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor);
             PdfRenderer.Page page = renderer.openPage(0)) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
