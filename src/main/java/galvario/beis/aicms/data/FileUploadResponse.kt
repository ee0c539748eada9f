/*
 * Pairs a numeric response code with its message string.
 */
package galvario.beis.aicms.data

data class FileUploadResponse(val ResponseCode:Int, val ResponseString:String) {

}
