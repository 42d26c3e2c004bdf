package com.dalbetro.scoutlook.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.dalbetro.scoutlook.api.RestAdapterSingleton;
import com.dalbetro.scoutlook.util.D;
import com.dalbetro.scoutlook.util.SLApplication;
import com.dalbetro.scoutlook.util.Statics;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Table(name = "User", id = "client_id")
public class User extends SLModel {

    @Column(name = "id")
    public long id;

    @Column(name = "contact_book_id")
    public String	contact_book_id;
    @Column(name = "outfitter_code")
    public String	outfitter_code;
    @Column(name = "display_units_in")
    public String	display_units_in;
    @Column(name = "android_fishing_device_token")
    public String android_fishing_device_token;
    @Column(name = "android_hunting_device_token")
    public String android_hunting_device_token;
    @Column(name = "ios_fishing_device_token")
    public String ios_fishing_device_token;
    @Column(name = "ios_hunting_device_token")
    public String ios_hunting_device_token;

    private static User currentUser;

    public Media medium;

    public ArrayList<Long> media_ids = new ArrayList<Long> ();

    @Column(name = "first_name")
    public String first_name;

    @Column(name = "last_name")
    public String last_name;

    @Column(name = "email")
    public String email;
    public String password;
    public String password_confirmation;

    @Column(name = "postal_code")
    public String postal_code;

    @Column(name = "newsletter")
    @Nullable
    public Boolean newsletter;

	public User(){
		super();
	}


	public static void retrieveUser(final Callback<User> userCallback){

        if (userCallback != null && User.currentUser() != null) {
            userCallback.success(User.currentUser, null);
            return;
        }

        RestAdapterSingleton.getInstance().apiService.getUser(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                SharedPreferences sharedPref = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putLong("user_id", user.id);
                editor.apply();
                User.currentUser = user;
                user.saveOrUpdate();
                if (userCallback != null) userCallback.success(user, response);
            }

            @Override
            public void failure(RetrofitError error) {
                D.debugClass(getClass(), "error:" + error.toString());
            }
        });

    }

    public static User currentUser(){
        SharedPreferences sharedPref = SLApplication.getAppContext().getSharedPreferences("SLPREFS", Context.MODE_PRIVATE);
        final Long user_id = sharedPref.getLong("user_id", 0);
        if (currentUser == null) {
            currentUser = new Select().from(User.class).where("id=?", user_id).executeSingle();
            if (currentUser != null) {
                Statics.displayUnit = currentUser.display_units_in!=null && !currentUser.display_units_in.equals("imperial") ? Statics.DisplayUnit.METRIC : Statics.DisplayUnit.IMPERIAL;
            }
            if (currentUser == null || user_id.equals(new Long(0))) {
                retrieveUser(null);
            }
        }

        return currentUser;
    }

    public Boolean isOutfitter(){
        return new Select().from(Outfitter.class).where("owner_id=?", this.id).executeSingle() != null;
    }

	public User(String first_name,
                String last_name,
                String email,
                String password,
                String password_confirmation,
                String postal_code,
                boolean newsletter
    ){
        super();
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.password = password;
        this.password_confirmation = password_confirmation;
        this.postal_code = postal_code;
        this.newsletter = newsletter;
	}

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {return email; }

    public String fullName(){
        String name;
        if (this.first_name==null) {
            name = "";
        }
         else {
             name = this.first_name;
         }
         if (this.last_name!=null)
         {
             name = name + " " + this.last_name;
         }
        if (name.trim().length()==0)
        {
            name = email;
        }
        return name;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setMediaId(Long mediaId) {
		this.media_ids.add(mediaId);
	}

    public Media getMedium() {
        if (medium==null)
        {
            return new Select().from(Media.class)
                    .where("reference_id=? AND reference_type=?", this.id, Media.USER)
                    .orderBy("id DESC")
                    .executeSingle();
        }
        return medium;
    }

	@Override
	public Long saveModel() {
        super.save();
        currentUser = null;

        if (this.medium == null){
            this.medium = new Media();
        }

        this.medium.reference_id = this.id;
        this.medium.reference_type = Media.USER;
        this.medium.is_primary = true;
        this.medium.saveModel(this.medium.id);

        return id;
	}

    public Long saveOrUpdate(){
        User existing = new Select().from(User.class)
                    .where("id=?", this.id)
                    .executeSingle();
        if (existing != null) existing.delete();
        return this.saveModel();
    }

}
