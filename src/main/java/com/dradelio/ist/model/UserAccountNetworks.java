/*
 * Groups one nested holder per social network. Facebook and Twitter keep a name, and Google+ keeps
 * an email. Callers test an outer getter for null to see whether that network is linked, then read
 * the name or email from the holder.
 */
package com.dradelio.ist.model;

/**
 * The social networks linked to an account; an unlinked network is null.
 */
public class UserAccountNetworks {

	static public class Facebook {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	static public class GooglePlus {

		private String email;

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}
	}

	static public class Twitter {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Each of these three stays null until its setter is called, which is how an unlinked network
	 * shows.
	 */
	private Facebook facebook;
	private GooglePlus googlePlus;
	private Twitter twitter;

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}

	public GooglePlus getGooglePlus() {
		return googlePlus;
	}

	public void setGooglePlus(GooglePlus googlePlus) {
		this.googlePlus = googlePlus;
	}

	public Twitter getTwitter() {
		return twitter;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}
}
