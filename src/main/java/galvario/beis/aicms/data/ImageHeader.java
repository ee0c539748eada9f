/*
 * Carries one image header record (an id, an object name and an object code) that Gson fills from
 * the JSON keys named in the annotations. It can pass between Android components as a Parcelable
 * or through Java serialization. Equality and hashing go by value, so a header built in one list
 * can be matched against one built separately.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class ImageHeader implements Serializable, Parcelable {

    /**
     * Changing this number makes objects serialized under the old value fail to deserialize with
     * an InvalidClassException.
     */
    private final static long serialVersionUID = 4861523072448483667L;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("object_name")
    @Expose
    private String objectName;
    @SerializedName("object_code")
    @Expose
    private String objectCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectCode() {
        return objectCode;
    }

    public void setObjectCode(String objectCode) {
        this.objectCode = objectCode;
    }

    /**
     * Headers with the same values are equal, so a header chosen before the list reloads is found
     * again in the new list.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageHeader)) {
            return false;
        }
        ImageHeader other = (ImageHeader) o;
        // Objects.equals lets a null field match a null field, and the instanceof test returns
        // false for a null argument.
        return Objects.equals(id, other.id) && Objects.equals(objectName, other.objectName)
                && Objects.equals(objectCode, other.objectCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal headers land in the same
        // HashMap or HashSet bucket.
        return Objects.hash(id, objectName, objectCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each string with its type so null fields survive the round trip;
        // createFromParcel must read them back in this same order.
        dest.writeValue(id);
        dest.writeValue(objectName);
        dest.writeValue(objectCode);
    }

    public final static Parcelable.Creator<ImageHeader> CREATOR = new Creator<ImageHeader>() {


        @SuppressWarnings({
                "unchecked"
        })
        public ImageHeader createFromParcel(Parcel in) {
            ImageHeader instance = new ImageHeader();
            instance.id = ((String) in.readValue((String.class.getClassLoader())));
            instance.objectName = ((String) in.readValue((String.class.getClassLoader())));
            instance.objectCode = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        public ImageHeader[] newArray(int size) {
            return (new ImageHeader[size]);
        }

    };
}
