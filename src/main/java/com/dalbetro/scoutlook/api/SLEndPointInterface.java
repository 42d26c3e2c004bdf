package com.dalbetro.scoutlook.api;

import com.google.gson.JsonObject;
import com.dalbetro.scoutlook.models.AccessToken;
import com.dalbetro.scoutlook.models.Annotation;
import com.dalbetro.scoutlook.models.Cluster;
import com.dalbetro.scoutlook.models.IAPDialogMessage;
import com.dalbetro.scoutlook.models.Link;
import com.dalbetro.scoutlook.models.Log;
import com.dalbetro.scoutlook.models.Media;
import com.dalbetro.scoutlook.models.Outfitter;
import com.dalbetro.scoutlook.models.Promo;
import com.dalbetro.scoutlook.models.PromoResult;
import com.dalbetro.scoutlook.models.Purchase;
import com.dalbetro.scoutlook.models.User;
import com.dalbetro.scoutlook.models.map.Breadcrumb;
import com.dalbetro.scoutlook.models.map.Perimeter;
import com.dalbetro.scoutlook.models.species.Animal;
import com.dalbetro.scoutlook.models.weather.Historic;
import com.dalbetro.scoutlook.models.weather.Solunar;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface SLEndPointInterface {
    @GET("/purchases/{code}")
    void getPurchaseItem(@Header("If-None-Match") String eTag, @Path("code") String code, @Query("platform") String platform, Callback<Purchase> cb);

    @POST("/promo_results")
    void savePromoResponse(@Body PromoResult promoResult, Callback<Promo> cb);

    @POST("/purchases")
    void savePurchase(@Body Purchase body, Callback<Purchase> cb);

    @GET("/promos/active_promo")
    void getActivePromo(Callback<Promo> cb);

    @GET("/display_scoutlook_notice/")
    void getShouldDisplay(Callback<String> cb);

    @GET("/links/1.json")
    void getPropertyDemoLink(Callback<Link> cb);

    @GET("/links/4.json")
    void getPropertyTermsOfServiceLink(Callback<Link> cb);

    @GET("/links/6.json")
    void getModalLink(Callback<Link> cb);

    @GET("/purchases/boundary_trial_user/message.json?platform=android")
    void getPurchaseDialog(@Query("code") String code, Callback<IAPDialogMessage> cb);

    @GET("/purchases")
    void getAllPurchaseItems(@Header("If-None-Match") String eTag, @Query("platform") String platform, Callback<List<Purchase>> cb);

    @POST("/oauth/token.json")
    void login(@Body JsonObject jsonObject, Callback<AccessToken> cb);

    @POST("/users/password.json")
    void resetPassword(@Body JsonObject jsonObject, Callback<JsonObject> cb);

    @POST("/share/record")
    void shareRecord(@Body JsonObject body, Callback<JsonObject> cb);

    @GET("/share/has_account")
    void hasAccount(@Query("emails[]") List<String> emails, Callback<List<User>> cb);

    @PUT("/users/{id}")
    void updateUser(@Path("id") Long userId, @Body User user, Callback<User> cb);

    @GET("/users/me")
    void getUser(Callback<User> cb);

    @Headers({"Content-type: application/json"})
    @POST("/users")
    void createUser(@Body User user, Callback<User> cb);

    @GET("/users/me")
    void getUserJson(Callback<JsonObject> cb);

    @PATCH("/bread_crumbs/{id}")
    void appendBreadcrumbPoints(@Path("id") Long id, @Body JsonObject points, Callback<Breadcrumb> cb);

    @GET("/users/{id}/clusters")
    void clusterList(@Header("If-None-Match") String eTag, @Path("id") Long userId, Callback<List<Cluster>> cb);

    @GET("/users/{id}/outfitters")
    void outfitterList(@Header("If-None-Match") String eTag, @Path("id") Long userId, Callback<List<Outfitter>> cb);

    @GET("/outfitters/{outfitter_id}/annotations")
    void outfitterAnnotationList(@Path("outfitter_id") Long outfitterId, Callback<List<Annotation>> cb);

    @GET("/users/{id}/annotations")
    void annotationList(@Header("If-None-Match") String eTag, @Path("id") Long userId, Callback<List<Annotation>> cb);

    @GET("/users/{id}/annotations/{annotation_id}/logs")
    void annotationLogList(@Path("id") Long userId, @Path("annotation_id") Long annotationId, Callback<List<Log>> cb);

    @GET("/users/{id}/logs")
    void logList(@Header("If-None-Match") String eTag, @Path("id") Long userId, Callback<List<Log>> cb);

    @Multipart
    @POST("/media")
    void uploadImage(@Part("title") String title, @Part("image") TypedFile file, Callback<Media> cb);

    @POST("/outfitters/join")
    void joinOutfitter(@Body JsonObject body, Callback<Outfitter> cb);

    @POST("/data_uploads.json")
    void postDataUploads(@Body JsonObject body, Callback<JsonObject> cb);

    @GET("/bread_crumbs?start_point_only=true")
    void getBreadcrumbs(@Header("If-None-Match") String eTag, Callback<List<Breadcrumb>> cb);

    @GET("/perimeters")
    void getPerimeters(@Header("If-None-Match") String eTag, Callback<List<Perimeter>> cb);

    @GET("/users/{id}/annotations/{annotation_id}")
    void getAnnotation(@Path("id") Long userId, @Path("annotation_id") Long annotationId, Callback<Annotation> cb);

    @POST("/users/{id}/annotations")
    void createAnnotation(@Path("id") Long userId, @Body Annotation annotation, Callback<Annotation> cb);

    @PUT("/users/{id}/annotations/{annotation_id}")
    void updateAnnotation(@Path("id") Long userId, @Path("annotation_id") Long annotationId, @Body Annotation annotation, Callback<Annotation> cb);

    @DELETE("/users/{id}/annotations/{annotation_id}")
    void deleteAnnotation(@Path("id") Long userId, @Path("annotation_id") Long annotationId, Callback<Annotation> cb);

    @GET("/users/{id}/logs/{log_id}")
    void getLog(@Path("id") Long userId, @Path("log_id") Long logId, Callback<Log> cb);

    @POST("/bread_crumbs")
    void saveBreadcrumb(@Body Breadcrumb breadcrumb, Callback<Breadcrumb> cb);

    @GET("/bread_crumbs/{id}")
    void getBreadcrumb(@Path("id") Long id, Callback<Breadcrumb> cb);

    @PATCH("/bread_crumbs/{id}")
    void updateBreadcrumb(@Path("id") Long id, @Body Breadcrumb breadcrumb, Callback<Breadcrumb> cb);

    @DELETE("/bread_crumbs/{id}")
    void deleteBreadcrumb(@Path("id") Long id, Callback<Breadcrumb> cb);

    @POST("/perimeters")
    void savePerimeter(@Body Perimeter perimeter, Callback<Perimeter> cb);

    @GET("/perimeters/{id}")
    void getPerimeter(@Path("id") Long id, Callback<Perimeter> cb);

    @PATCH("/perimeters/{id}")
    void appendPerimeterPoints(@Path("id") Long id, @Body JsonObject points, Callback<Perimeter> cb);

    @PATCH("/perimeters/{id}")
    void updatePerimeter(@Path("id") Long id, @Body Perimeter perimeter, Callback<Perimeter> cb);

    @DELETE("/perimeters/{id}")
    void deletePerimeter(@Path("id") Long id, Callback<Perimeter> cb);

    @POST("/users/{id}/clusters")
    void createCluster(@Path("id") Long userId, @Body Cluster cluster, Callback<Cluster> cb);

    @PUT("/users/{id}/clusters/{cluster_id}")
    void updateCluster(@Path("id") Long userId, @Path("cluster_id") Long clusterId, @Body Cluster cluster, Callback<Cluster> cb);

    @DELETE("/users/{id}/clusters/{cluster_id}")
    void deleteCluster(@Path("id") Long userId, @Path("cluster_id") Long clusterId, Callback<Cluster> cb);

    @POST("/users/{id}/outfitters")
    void createOutfitter(@Path("id") Long userId, @Body Outfitter outfitter, Callback<Outfitter> cb);

    @PUT("/users/{id}/outfitters/{outfitter_id}")
    void updateOutfitter(@Path("id") Long userId, @Path("outfitter_id") Long outfitterId, @Body Outfitter outfitter, Callback<Outfitter> cb);

    @DELETE("/users/{id}/outfitters/{outfitter_id}")
    void deleteOutfitter(@Path("id") Long userId, @Path("outfitter_id") Long outfitterId, Callback<Outfitter> cb);

    @POST("/users/{id}/logs")
    void createLog(@Path("id") Long userId, @Body Log log, Callback<Log> cb);

    @PUT("/users/{id}/logs/{log_id}")
    void updateLog(@Path("id") Long userId, @Path("log_id") Long logId, @Body Log log, Callback<Log> cb);

    @DELETE("/users/{id}/logs/{log_id}")
    void deleteLog(@Path("id") Long userId, @Path("log_id") Long logId, Callback<Log> cb);

    @DELETE("/outfitters/{id}/join")
    void leaveOutfitter(@Path("id") Long id, Callback<Outfitter> cb);

    @GET("/animals")
    void animalList(@Header("If-None-Match") String eTag, Callback<List<Animal>> cb);

    @GET("/weather/historic")
    void getHistoric(@Query("date") Long date, @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                     @Query("time_zone_offset") String offset, Callback<Historic> cb);

    @GET("/weather/solunar")
    void getSolunar(@Query("epoch") Long epoch, @Query("latitude") Double latitude, @Query("longitude") Double longitude,
                    @Query("time_zone") String timeZone, Callback<List<Solunar>> result);
}
