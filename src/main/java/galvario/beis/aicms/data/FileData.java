/*
 * Holds one file's case id, kind, date, header, name and path for an upload. It is Serializable
 * for a plain Java copy and Parcelable so it can pass through an Intent or Bundle. writeToParcel
 * and CREATOR must agree field by field: any field added to one has to be added to the other in
 * the same slot, or every later value is read into the wrong field.
 */
package galvario.beis.aicms.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One file picked or captured for a case, as ImageUploadScreen lists it and FileUploadService
 * sends it. The columns are those of FileUpload.
 */
public class FileData implements Serializable, Parcelable {

    /**
     * Pinning the id keeps the Serializable form readable after the class changes; a new value
     * makes copies already serialized fail to load.
     */
    private final static long serialVersionUID = 7719426313045812961L;
    private String caseId;
    /**
     * 1 image, 3 video, 0 PDF.
     */
    private int type;
    private String createdDate;
    private String imageHeader;
    private String name;
    private String imagePath;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getImageHeader() {
        return imageHeader;
    }

    public void setImageHeader(String imageHeader) {
        this.imageHeader = imageHeader;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads these values back in this same order.
        dest.writeValue(caseId);
        // writeValue boxes the int as an Integer, which is why createFromParcel casts the read
        // value to Integer before unboxing it.
        dest.writeValue(type);
        dest.writeValue(createdDate);
        dest.writeValue(imageHeader);
        dest.writeValue(name);
        dest.writeValue(imagePath);
    }

    public final static Parcelable.Creator<FileData> CREATOR = new Creator<FileData>() {

        public FileData createFromParcel(Parcel in) {
            FileData instance = new FileData();
            // A field written as null comes back as null, so an unset case id or path survives the
            // round trip unchanged.
            instance.caseId = ((String) in.readValue((String.class.getClassLoader())));
            // Unboxing cannot meet null here, since type is a primitive and is always written as a
            // boxed number.
            instance.type = ((Integer) in.readValue((Integer.class.getClassLoader())));
            instance.createdDate = ((String) in.readValue((String.class.getClassLoader())));
            instance.imageHeader = ((String) in.readValue((String.class.getClassLoader())));
            instance.name = ((String) in.readValue((String.class.getClassLoader())));
            instance.imagePath = ((String) in.readValue((String.class.getClassLoader())));
            return instance;
        }

        // The system calls this to hold several FileData read from one parcel.
        public FileData[] newArray(int size) {
            return (new FileData[size]);
        }

    };
}
