/*
 * Holds one main menu entry (a name, code, icon URL and service URL) that Gson maps from JSON
 * through the serialized names. Session parses these from the stored menu JSON and picks one by
 * its code. The object can also move between Android components as a Parcelable or through Java
 * serialization.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuInfo implements Serializable, Parcelable {

    /**
     * Changing this number makes MenuInfo objects serialized under the old value fail to
     * deserialize.
     */
    private final static long serialVersionUID = -515477039092582127L;
    @SerializedName("main_menu_name")
    @Expose
    private String mainMenuName;
    @SerializedName("main_menu_code")
    @Expose
    private String mainMenuCode;
    @SerializedName("main_menu_icon_url")
    @Expose
    private String mainMenuIconUrl;
    @SerializedName("main_menu_service_url")
    @Expose
    private String mainMenuServiceUrl;

    public String getMainMenuName() {
        return mainMenuName;
    }

    public void setMainMenuName(String mainMenuName) {
        this.mainMenuName = mainMenuName;
    }

    public String getMainMenuCode() {
        return mainMenuCode;
    }

    public void setMainMenuCode(String mainMenuCode) {
        this.mainMenuCode = mainMenuCode;
    }

    public String getMainMenuIconUrl() {
        return mainMenuIconUrl;
    }

    public void setMainMenuIconUrl(String mainMenuIconUrl) {
        this.mainMenuIconUrl = mainMenuIconUrl;
    }

    public String getMainMenuServiceUrl() {
        return mainMenuServiceUrl;
    }

    public void setMainMenuServiceUrl(String mainMenuServiceUrl) {
        this.mainMenuServiceUrl = mainMenuServiceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so these four writes and the reads in createFromParcel
        // must stay in the same order; writeValue keeps null values intact.
        dest.writeValue(mainMenuName);
        dest.writeValue(mainMenuCode);
        dest.writeValue(mainMenuIconUrl);
        dest.writeValue(mainMenuServiceUrl);
    }

    public final static Parcelable.Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {


        @SuppressWarnings({
                "unchecked"
        })
        public MenuInfo createFromParcel(Parcel in) {
            // Reads the strings back in write order; a new field must be added at the same
            // position in both methods, or every later field shifts by one.
            MenuInfo instance = new MenuInfo();
            instance.mainMenuName = ((String) in.readValue((String.class.getClassLoader())));
            instance.mainMenuCode = ((String) in.readValue((String.class.getClassLoader())));
            instance.mainMenuIconUrl = ((String) in.readValue((String.class.getClassLoader())));
            instance.mainMenuServiceUrl = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public MenuInfo[] newArray(int size) {
            return (new MenuInfo[size]);
        }

    };
}
