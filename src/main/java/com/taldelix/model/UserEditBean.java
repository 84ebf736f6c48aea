/*
 * Editable user profile: every field has a getter and setter except reg_time, which has only a
 * getter. UserDataEditSubmitRequest reads each editable field when it builds its parameters, so a
 * field left null here is passed on as a null parameter value.
 */
package com.taldelix.model;

/**
 * 用户资料（可编辑，注册时间只读）
 */
public class UserEditBean {
	private String nickname;
	private String realname;
	private String sex;
	/** 购物观 */
	private String concept;
	private String email;
	private String phone;
	private String qq;
	private String profession;
	/**
	 * Has no setter and is not read by the edit request, so it is never submitted.
	 */
	private String reg_time;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getReg_time() {
		return reg_time;
	}
}
