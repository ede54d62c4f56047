/*
 * Serializable holder for a new user's device id, password, sex, age and province, all kept as
 * strings, so it can be passed as an intent extra.
 */
package hk.vellelio.citycose_dsyhjy.domain;

import java.io.Serializable;

public class UserDate implements Serializable {

	/**
	 * A fixed id keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String imei;
	private String pwd;
	private String sex;
	private String age;
	private String location;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
