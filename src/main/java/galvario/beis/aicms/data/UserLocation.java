/*
 * Gson fills the three private fields from the JSON keys named in @SerializedName. With no
 * setters, an instance gets its values only from Gson or from a parcel. @Expose keeps each field
 * included even when Gson is set to skip unmarked fields.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one entry of GetUserLocations: a user's name and last known position. The
 * coordinates stay strings, as the map parses them.
 */
public class UserLocation implements Serializable, Parcelable {

    private final static long serialVersionUID = 2840126957730417761L;
    /**
     * The JSON key differs from the field name, so this mapping is what binds them; renaming the
     * field alone is harmless.
     */
    @SerializedName("contact_name")
    @Expose
    private String contactName;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;

    public String getContactName() {
        return contactName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null coordinate is written as null, so an entry the server sent without a position stays
     * without one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads these values back in this same order.
        dest.writeValue(contactName);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    public final static Parcelable.Creator<UserLocation> CREATOR = new Creator<UserLocation>() {

        public UserLocation createFromParcel(Parcel in) {
            // createFromParcel sets the fields directly, because the class offers only getters.
            UserLocation instance = new UserLocation();
            instance.contactName = ((String) in.readValue((String.class.getClassLoader())));
            instance.latitude = ((String) in.readValue((String.class.getClassLoader())));
            instance.longitude = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public UserLocation[] newArray(int size) {
            return (new UserLocation[size]);
        }

    };
}
