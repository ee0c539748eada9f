/*
 * Holds the table and column name constants for the file upload table; implementing BaseColumns
 * also gives the class the standard _ID and _COUNT column names.
 */
package galvario.beis.aicms.data;

import android.provider.BaseColumns;

public class FileUpload implements BaseColumns {
    public static final String TABLE_NAME = "file_upload";
    public static final String KEY_FILE_NAME = "file_name";
    public static final String KEY_STATUS = "status";
    public static final String KEY_CREATED_DATE = "created_date";
    public static final String KEY_IMAGE_PATH = "image_path";
    public static final String KEY_CASE_ID = "case_id";
    public static final String KEY_IMAGE_HEADER = "image_header";
}
