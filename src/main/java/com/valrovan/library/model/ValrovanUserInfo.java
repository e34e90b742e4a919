/*
 * Builds a user record from JSON and holds it in plain fields. parseJson takes raw text and may
 * unwrap a status envelope before reading the user object, while parseUserInfo reads an already
 * parsed object directly. Both require id, name and avatar, copy sex, area and nick only when
 * present, and return null instead of throwing when input is empty or a required key is missing.
 * The token, platform and error fields are filled only through setters, and isValid looks at id
 * alone.
 */
package com.valrovan.library.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ValrovanUserInfo {
	private String area;
	private String avatar;
	private String id;
	private String name;
	private String errorMsg;
	private int errorNo;
	private String openKey;
	private String openId;
	private String payToken;
	private String pf;
	private String pfkey;
	private String sex;
	private String nick;
	private String token;

	/**
	 * Returns null for null or empty text, for malformed JSON, for a status other than ok, or when
	 * id, name or avatar is absent, because getString throws and the catch leaves info null.
	 */
	public static ValrovanUserInfo parseJson(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject userInfoObj = null;
			ValrovanUserInfo info = null;

			try {
				userInfoObj = new JSONObject(json);

				// Responses with a status wrap the user in "data"; bare objects are treated as ok
				String status = userInfoObj.optString("status", null);
				JSONObject jsonObject = userInfoObj.optJSONObject("data");
                // Example: {"status":"ok","data":{...}} is read from data, while
                // {"status":"fail","data":{...}} keeps fail and yields null; a status with no data
                // object is overwritten to ok and the top level is read instead.
                if (!TextUtils.isEmpty(status) && jsonObject != null) {
                    userInfoObj = jsonObject;
                } else {
                    status = "ok";
                }

                if (status != null && status.equals("ok")) {
					String id = userInfoObj.getString("id");
					String name = userInfoObj.getString("name");
					String avatar = userInfoObj.getString("avatar");

					// The object is created only after all three required reads succeed, so a
					// missing required key never yields a half-filled result.
					info = new ValrovanUserInfo();
					info.setId(id);
					info.setName(name);
					info.setAvatar(avatar);
                    if (userInfoObj.has("sex")) {
                        String sex = userInfoObj.getString("sex");
                        info.setSex(sex);
                    }

                    if (userInfoObj.has("area")) {
                        String area = userInfoObj.getString("area");
                        info.setArea(area);
                    }

                    if (userInfoObj.has("nick")) {
                        String nick = userInfoObj.getString("nick");
                        info.setNick(nick);
                    }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return info;

		} else {
			return null;
		}
	}
	/**
	 * Same field mapping as parseJson but with no status unwrapping; a null argument or any
	 * exception while reading returns null.
	 */
	public static ValrovanUserInfo parseUserInfo(JSONObject json){
        ValrovanUserInfo user = null;
        if(json != null){
            try {
                String name = json.getString("name");
                String avatar = json.getString("avatar");
                String id = json.getString("id");

                user = new ValrovanUserInfo();

                user.setId(id);
                user.setName(name);
                user.setAvatar(avatar);
                if (json.has("sex")) {
                    String sex = json.getString("sex");
                    user.setSex(sex);
                }

                if (json.has("area")) {
                    String area = json.getString("area");
                    user.setArea(area);
                }

                if (json.has("nick")) {
                    String nick = json.getString("nick");
                    user.setNick(nick);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return user;
    }

	public String getArea() {
		return area;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public int getErrorNo() {
		return errorNo;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
    public String getNick() {
        return nick;
    }
	public String getOpenId() {
		return openId;
	}
	public String getOpenKey() {
		return openKey;
	}
	public String getPayToken() {
		return payToken;
	}
	public String getPf() {
		return pf;
	}
	public String getPfkey() {
		return pfkey;
	}
	public String getSex() {
		return sex;
	}
	public String getToken(){
		return token;
	}
	/**
	 * Only id counts: a null or empty id is invalid, whatever the other fields hold.
	 */
	public boolean isValid(){
		if(TextUtils.isEmpty(id)){
			return false;
		}else {
			return true;
		}
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
    public void setNick(String nick) {
        this.nick = nick;
    }
	public void setOpenId(String openId) {
		this.openId = openId;
	}
	public void setOpenKey(String openKey) {
		this.openKey = openKey;
	}
	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}
	public void setPf(String pf) {
		this.pf = pf;
	}
	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setToken(String token) {
		this.token = token;
	}

}
