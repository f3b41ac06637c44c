/*
 * Holds a social user's id, name, avatar URL, optional gender and mail, and the avatar image bytes
 * that ImageDownloader fills in when fetching the player's own avatar. Both constructors turn a
 * null id, name or URL into an empty string.
 */
package com.vellafen.nwsociallib.Model;

import android.util.Log;

@SuppressWarnings("unused")
public class NwSocialUserData {
	
	private String userId ="";
	private String name = "";
	private String avatarUrl = "";
	private byte[] imageContent;
	private String gender = null;
	private String mail = null;
	
	/**
	 * Gender and mail stay null with this constructor, whereas the five-argument one turns a null
	 * gender or mail into an empty string.
	 */
	public NwSocialUserData(String uId, String uName, String uAvatarUrl){
		
		// initialize
		this.userId = "";
		this.name = "";
		this.avatarUrl = "";
		this.gender = null;
		this.mail = null;
		
		if (uId != null){
			this.userId = new String(uId);
		}		
		if (uName != null){
			this.name = new String(uName);
		}
		if (uAvatarUrl != null){
			this.avatarUrl = new String(uAvatarUrl);
		}

	}

	public NwSocialUserData(String uId, String uName, String uAvatarUrl, String gender, String mail){
		
		// initialize
		this.userId = "";
		this.name = "";
		this.avatarUrl = "";
		this.gender = "";
		this.mail = "";
		
		if (uId != null){
			this.userId = new String(uId);
		}		
		if (uName != null){
			this.name = new String(uName);
		}
		if (uAvatarUrl != null){
			this.avatarUrl = new String(uAvatarUrl);
		}
		if (gender != null){
			this.gender = new String(gender);
		}
		if (mail != null){
			this.mail = new String(mail);
		}

	}
	
	public String getUserId(){	
		return userId;
	}
	public String getName(){
		return name;
	}
	public String getAvatarUrl(){
		return avatarUrl;
	}
	public byte[] getImageContent(){
		return imageContent;
	}
	/**
	 * Ignores null or empty input, so an earlier image stays in place. Otherwise it stores a copy,
	 * so later changes to the caller's array have no effect.
	 */
	public void setImageContent(byte[] content) {
		if (content == null || content.length == 0) return;
		
		this.imageContent = new byte[content.length];
		for (int i =0; i<content.length; i++){
			this.imageContent[i] = content[i];
		}
	}
	public String getGender(){
		return gender;
	}
	public String getMail(){
		return mail;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.d("socialUserData", "finalize()");
	}	
	

}
