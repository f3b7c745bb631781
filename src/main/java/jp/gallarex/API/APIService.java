package jp.gallarex.API;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.AlbumModel.AlbumListModel;
import jp.gallarex.API.BlogCategoryListModel.BlogCategoryListModel;
import jp.gallarex.API.BlogModel.BlogListModel;
import jp.gallarex.API.BlogModel.ReadUnreadModel;
import jp.gallarex.API.CalendarModel.CalendarListModel;
import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.DangerModel.DangerListModel;
import jp.gallarex.API.DiaryModel.DiaryDetailModel;
import jp.gallarex.API.DiaryModel.DiaryDraftListModel;
import jp.gallarex.API.DiaryModel.DiaryDraftPostModel;
import jp.gallarex.API.DiaryModel.DiaryDraftUpdatePostModel;
import jp.gallarex.API.DiaryModel.DiaryPostModel;
import jp.gallarex.API.DiaryModel.DraftDiaryDetailModel;
import jp.gallarex.API.DiaryModel.DraftDiaryDetailsTitleModel;
import jp.gallarex.API.DocumentModel.DocumentFolderDetail;
import jp.gallarex.API.DocumentModel.DocumentFolderList;
import jp.gallarex.API.FoodModel.FoodListModel;
import jp.gallarex.API.HealthModel.ListModel;
import jp.gallarex.API.LoginModel.LoginModel;
import jp.gallarex.API.Model.CheckActivationModel;
import jp.gallarex.API.Model.CustomSettingOption;
import jp.gallarex.API.Model.Rooms;
import jp.gallarex.API.Model.Schools;
import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.API.TeacherModel.ChildrenListModel;
import jp.gallarex.API.URLModel.URLModel;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The school server API. Every path is "api/" + the method name.
 * Reads are GET with query parameters; writes are POST with form fields, a JSON body (maps and
 * models, keys = Java field names) or multipart (uploads). The user is known from the
 * "X-User-Token" header that Client adds. A "token" query/field marked "ignored" is a
 * placeholder the app always sends as "", "dummy" or null.
 * Refused calls answer non-2xx: wrong password 401, unknown invitation id 404, no permission 403.
 */
public interface APIService {

    // ---- account and school ----

    /** Answers the login; targetId (may be null) picks the account of a linked server. */
    @FormUrlEncoded
    @POST("api/login")
    Call<LoginModel> login(@Field("loginName") String loginName, @Field("password") String password,
                           @Field("targetId") String targetId);

    /** active "0" = the user has no school. token ignored. */
    @GET("api/checkActivation")
    Call<CheckActivationModel> checkActivation(@Query("token") String token);

    /** The school and room of an invitation id; 404 when unknown. */
    @GET("api/requestInviteInfo")
    Call<SpecificSchoolInfo> requestInviteInfo(@Query("invitationId") String invitationId);

    /** Joins the school of the invitation id. */
    @FormUrlEncoded
    @POST("api/postCheckIn")
    Call<ResponseBody> postCheckIn(@Field("invitationId") String invitationId);

    @GET("api/getSchools")
    Call<Schools> getSchools();

    /** Rooms of a school. */
    @GET("api/roomSearch")
    Call<Rooms> roomSearch(@Query("schoolId") String schoolId);

    @GET("api/getCustomSettingOption")
    Call<CustomSettingOption> getCustomSettingOption();

    /** Choices of a school for type ALLERGY, CONSTITUTION or ILLNESS. */
    @GET("api/getCustomizeCategories")
    Call<ListModel> getCustomizeCategories(@Query("type") String type);

    /** Registers the push token of this device. */
    @FormUrlEncoded
    @POST("api/postDeviceToken")
    Call<ResponseBody> postDeviceToken(@Field("token") String token);

    // ---- notifications and links ----

    /** Unread notifications of the user. token ignored. */
    @GET("api/getNotificationList")
    Call<CheckNofityModel> getNotificationList(@Query("token") String token);

    /** Marks every notification of the user read. token ignored. */
    @FormUrlEncoded
    @POST("api/postClearNotify")
    Call<ResponseBody> postClearNotify(@Field("token") String token);

    /** Links shown in the link menu. token ignored. */
    @GET("api/getUrlList")
    Call<URLModel> getUrlList(@Query("token") String token);

    // ---- blog (notices) ----

    /** Blog categories. token ignored (sent as null). */
    @GET("api/getBlogCategoryList")
    Call<BlogCategoryListModel> getBlogCategoryList(@Query("token") String token);

    @GET("api/getBlogList")
    Call<BlogListModel> getBlogList(@Query("categoryId") String categoryId);

    /** Who has read a blog entry and who has not. */
    @GET("api/getBlogReadList")
    Call<ReadUnreadModel> getBlogReadList(@Query("blogId") String blogId);

    /** Keys: categoryId, shareCategory, shareMode, title, body; optional roomIds, childIds (lists) and remindDate. */
    @POST("api/postBlog")
    Call<ResponseBody> postBlog(@Body Map<String, Object> params);

    // ---- danger map ----

    @GET("api/getDangerList")
    Call<DangerListModel> getDangerList();

    /** Adds a danger entry; level 1..3; imagePath is a relative path from imageAnonymousUpload. */
    @FormUrlEncoded
    @POST("api/postDangerList")
    Call<ResponseBody> postDangerList(@Field("place") String place, @Field("placeDetail") String placeDetail,
                                      @Field("level") int level, @Field("imagePath") String imagePath);

    // ---- calendar (month 1..12) ----

    @GET("api/getCalendarList")
    Call<CalendarListModel> getCalendarList(@Query("year") int year, @Query("month") int month);

    /** Keys: startTime, finishTime, title, contents, [remindDate], userToken, [questionMode, question], [deleteQuestion], scheduleId. */
    @POST("api/postEditCalendar")
    Call<ResponseBody> postEditCalendar(@Body Map<String, Object> params);

    /** Guardian's own entry: the base keys plus publish (1/0). */
    @POST("api/postCalendar")
    Call<ResponseBody> postCalendar(@Body Map<String, Object> params);

    /** Class entry: base keys, [remindDate], [questionMode, question], [pushNotify], [mode "TEACHER"], roomIds (list). */
    @POST("api/postRoomCalendar")
    Call<ResponseBody> postRoomCalendar(@Body Map<String, Object> params);

    /** School-wide entry: as postRoomCalendar without roomIds. */
    @POST("api/postSchoolCalendar")
    Call<ResponseBody> postSchoolCalendar(@Body Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/postDeleteCalendar")
    Call<ResponseBody> postDeleteCalendar(@Field("scheduleId") String scheduleId);

    // ---- food ----

    @GET("api/getFoodCalendarList")
    Call<FoodListModel> getFoodCalendarList(@Query("year") int year, @Query("month") int month);

    /** One image, part "imageFile"; answers a JSON array holding its relative path. */
    @Multipart
    @POST("api/imageAnonymousUpload")
    Call<ArrayList<String>> imageAnonymousUpload(@Part MultipartBody.Part imageFile);

    /** Keys: foodDate, contents, timeCode, [photoUrl], [materials], [publish], [saveFoodTaste, foodTime, taste, hardness, freshness, dishUp, coloring, amount, foreignObject, heat, stink]. */
    @POST("api/postFoodCalendar")
    Call<ResponseBody> postFoodCalendar(@Body Map<String, Object> params);

    /** As postFoodCalendar plus calendarFoodId. */
    @POST("api/postEditFoodCalendar")
    Call<ResponseBody> postEditFoodCalendar(@Body Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/postDeleteFoodCalendar")
    Call<ResponseBody> postDeleteFoodCalendar(@Field("calendarFoodId") String calendarFoodId);

    // ---- health (personality, constitution, illness) of a child ----

    @GET("api/getCharacter")
    Call<ListModel> getCharacter(@Query("childId") int childId);

    @GET("api/getConstitution")
    Call<ListModel> getConstitution(@Query("childId") int childId);

    @GET("api/getIllness")
    Call<ListModel> getIllness(@Query("childId") int childId);

    /** Replaces the whole list; each entry is one repeated "list" field (none = empty list). */
    @FormUrlEncoded
    @POST("api/postCharacter")
    Call<ResponseBody> postCharacter(@Field("childId") int childId, @Field("list") ArrayList<String> wholeList);

    @FormUrlEncoded
    @POST("api/postConstitution")
    Call<ResponseBody> postConstitution(@Field("childId") int childId, @Field("list") ArrayList<String> wholeList);

    @FormUrlEncoded
    @POST("api/postIllness")
    Call<ResponseBody> postIllness(@Field("childId") int childId, @Field("list") ArrayList<String> wholeList);

    // ---- diary ----

    /** The exchanges of a child's diary of one day (diaryDate ms). */
    @GET("api/getDiaryDetail")
    Call<DiaryDetailModel> getDiaryDetail(@Query("childId") int childId, @Query("diaryDate") long diaryDate);

    @GET("api/draftDiaryDetail")
    Call<DraftDiaryDetailModel> draftDiaryDetail(@Query("draftId") String draftId);

    /** The user's saved drafts for the child, scheduled ones included. */
    @GET("api/getDiaryDraftList")
    Call<DiaryDraftListModel> getDiaryDraftList(@Query("childId") int childId);

    /** The user's own post of that day, to edit it. */
    @GET("api/updateDiaryDetail")
    Call<DraftDiaryDetailsTitleModel> updateDiaryDetail(@Query("childId") int childId, @Query("diaryDate") long diaryDate);

    /** Several images, each part "imageFile" with part "caption"; answers a JSON array of relative paths. */
    @Multipart
    @POST("api/imagesPost")
    Call<ResponseBody> imagesPost(@Part List<MultipartBody.Part> parts);

    @POST("api/diaryPost")
    Call<ResponseBody> diaryPost(@Body DiaryPostModel model);

    @POST("api/diaryDraftUpdatePost")
    Call<ResponseBody> diaryDraftUpdatePost(@Body DiaryDraftUpdatePostModel model);

    @POST("api/diaryDraftPost")
    Call<ResponseBody> diaryDraftPost(@Body DiaryDraftPostModel model);

    // ---- album ----

    @GET("api/getAlbumList")
    Call<AlbumListModel> getAlbumList();

    /** url is the relative path of the album photo. */
    @FormUrlEncoded
    @POST("api/postDeleteSchoolImage")
    Call<ResponseBody> postDeleteSchoolImage(@Field("url") String url, @Field("albumId") int albumId);

    @FormUrlEncoded
    @POST("api/postDeletePhoto")
    Call<ResponseBody> postDeletePhoto(@Field("url") String url);

    // ---- children and documents ----

    @GET("api/getChildrenList")
    Call<ChildrenListModel> getChildrenList(@Query("roomId") String roomId);

    /** sortKey e.g. "folderName", order "asc"/"desc". */
    @GET("api/documentFolderList")
    Call<DocumentFolderList> documentFolderList(@Query("sortKey") String sortKey, @Query("order") String order);

    /** Files of a folder, page by page (pageIndex 0-based). */
    @GET("api/documentFolderDetail")
    Call<DocumentFolderDetail> documentFolderDetail(@Query("folderId") String folderId,
                                                    @Query("pageIndex") int pageIndex, @Query("pageSize") long pageSize);
}
