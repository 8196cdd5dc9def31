/*
 * Plain holder for one player, with a short-name helper and identity by id alone. Two players with
 * the same id are equal whatever their name, height or other fields hold. All guest players have a
 * null id, so they are equal to each other and share a hash.
 */
package com.dradelio.ist.model;

import java.util.Date;

/**
 * A player of a user account. The guest player has no id; height is in millimetres.
 */
public class Player {

	private String id;
	private String name;
	private int height;
	private boolean preferMetric;
	private Date dob;
	private String gender;
	private String picture;
	private long socialScore;
	private int position;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The first word of the name.
	 */
	public String getNameShort() {
		// Trimming first stops leading spaces from yielding an empty first word: "  Ann Lee "
		// gives "Ann". A blank name such as " " trims to "" and returns "".
		return name == null ? null : name.trim().split("\\s+")[0];
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isPreferMetric() {
		return preferMetric;
	}

	public void setPreferMetric(boolean preferMetric) {
		this.preferMetric = preferMetric;
	}

	public Date getDob() {
		return dob;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public long getSocialScore() {
		return socialScore;
	}

	public void setSocialScore(long socialScore) {
		this.socialScore = socialScore;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isGuestPlayer() {
		return id == null;
	}

	/**
	 * Players are equal when their ids are.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Player)) {
			return false;
		}
		String otherId = ((Player) o).id;
		// Null-safe comparison: two null ids count as equal, so any two guest players compare
		// equal.
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null id hashes to 0, the same bucket for every guest.
		return id == null ? 0 : id.hashCode();
	}
}
