/*
 * Declares the server's HTTP endpoints as a Retrofit service interface, so each method becomes a
 * request. Every endpoint returns a `Call<JSONObject>`, which runs the request when the caller
 * executes or enqueues it. Most calls pass user, key and location values as query strings.
 * Retrofit leaves out a query value or multipart part that is null, so nullable parameters are
 * optional on the wire.
 */
package galvario.beis.aicms.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Stops Kotlin from writing wildcard generic types into the Java signatures, so Retrofit reads the
 * exact parameter and return types.
 */
@JvmSuppressWildcards
interface ApiInterface {

    /**
     * Sends all seven credential, device and location values in the URL query of a GET request.
     */
    @GET("ValidateLogin")
    fun validateLogin(@Query("strLoginId") loginId: String,
                      @Query("strPwd") password: String,
                      @Query("strHost") strHost: String,
                      @Query("szDeviceType") deviceType: String,
                      @Query("szDeviceIMEI") deviceIMEI: String,
                      @Query("latitude") latitude: String,
                      @Query("longitude") longitude: String
    ): Call<JSONObject>

    @GET("GetImageHeader")
    fun getImageHeader(
        @Query("szAPIKey") szAPIKey: String,
        @Query("UserId") userID : String,
        @Query("Long") longi: String,
        @Query("Lati") lati: String): Call<JSONObject>

    /**
     * Unlike the image header call, this one also sends the device type and device identifier.
     */
    @GET("GetUserLocations")
    fun getUserLocations(@Query("szAPIKey") apiKey: String?,
                         @Query("szDeviceType") deviceType: String?,
                         @Query("szDeviceIMEI") deviceIMEI: String?,
                         @Query("UserId") userID : String?,
                         @Query("Long") longi: String?,
                         @Query("Lati") lati: String?): Call<JSONObject>

    /**
     * The query key `mein_menu_related_to` differs from the parameter name and is sent exactly as
     * written.
     */
    @GET("MenuInfo")
    fun getMenuInfo(
        @Query("szAPIKey") szAPIKey: String?,
        @Query("UserId") userID : String?,
        @Query("main_menu_code") main_menu_code: String?,
        @Query("mein_menu_related_to") main_menu_related_to: String?,
        @Query("Long") longi: String?,
        @Query("Lati") lati: String?): Call<JSONObject>

    @GET("ParamInfo")
    fun getParamInfo(
        @Query("szAPIKey") szAPIKey: String?,
        @Query("UserId") userID : String?,
        @Query("sub_menu_code") sub_menu_code: String?,
        @Query("main_menu_code") main_menu_code: String?,
        @Query("Long") longi: String?,
        @Query("Lati") lati: String?): Call<JSONObject>

    @GET("SearchCaseList")
    fun searchCaseList(
        @Query("szAPIKey") szAPIKey: String?,
        @Query("UserId") userID : String?,
        @Query("object_type") object_type: String?,
        @Query("object_code") object_code: String?,
        @Query("searchstring") searchstring: String?,
        @Query("Long") longi: String?,
        @Query("Lati") lati: String?): Call<JSONObject>

    /**
     * This call sends `lang` and `lati` but no `Long` value.
     */
    @GET("ParamInfo_Case_Update")
    fun paramInfo_Case_Update(
        @Query("szAPIKey") szAPIKey: String?,
        @Query("UserId") userID : String?,
        @Query("sub_menu_code") sub_menu_code: String?,
        @Query("main_menu_code") main_menu_code: String?,
        @Query("object_type") object_type: String?,
        @Query("object_id") object_id: String?,
        @Query("lang") lang: String?,
        @Query("lati") lati: String?): Call<JSONObject>

    /**
     * The case fields go as one serialized string in `JsonDataList`. Retrofit URL-encodes it into
     * the query of this GET.
     */
    @GET("SaveCaseData")
    fun saveNewCase(
        @Query("szAPIKey") szAPIKey: String?,
        @Query("szDeviceType") szDeviceType : String?,
        @Query("szDeviceIMEI") szDeviceIMEI: String?,
        @Query("UserId") userID : String?,
        @Query("object_type") object_type: String?,
        @Query("JsonDataList") JsonDataList: String?,
        @Query("Long") longi: String?,
        @Query("Lati") lati: String?): Call<JSONObject>

    /**
     * Both the logo and the about-us calls send only the location values.
     */
    @GET("GetLogo")
    fun getLogo(
        @Query("Long") longi: String?,
        @Query("Lati") lati: String?): Call<JSONObject>

    @GET("AboutUs")
    fun aboutUs(
        @Query("Long") longi: String?,
        @Query("Lati") lati: String?): Call<JSONObject>

    /**
     * Sends a multipart form POST. Each `RequestBody` is a named form field. `img` has no name in
     * its annotation, so the `MultipartBody.Part` must carry its own name and file body.
     */
    @Multipart
    @POST("TransferFile")
    fun uploadFile(@Part("case_id") case_id: RequestBody?,
                   @Part("longi") longi: RequestBody,
                   @Part("lati") lati: RequestBody,
                   @Part("upl_by") upl_by: RequestBody,
                   @Part("img_create_date") img_create_date: RequestBody?,
                   @Part("image_header") image_header: RequestBody?,
                   @Part("file_name") file_name: RequestBody?,
                   @Part img: MultipartBody.Part?): Call<JSONObject>
}
