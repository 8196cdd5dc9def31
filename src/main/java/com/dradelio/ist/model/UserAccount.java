/*
 * Data holder for an account: id, email, creation time, players, address and linked networks.
 * Email and creation time have getters only. Guest status comes from the id alone.
 */
package com.dradelio.ist.model;

import java.util.List;

/**
 * The signed-in account; the local guest account has the id "GUEST".
 */
public class UserAccount {

	private static final String GUEST_ID = "GUEST";

	private String id;
	private String email;
	private long createdOn;
	private List<Player> players;
	private UserAccountAddress address;
	private UserAccountNetworks networks;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Epoch milliseconds.
	 */
	public long getCreatedOn() {
		return createdOn;
	}

	public List<Player> getPlayers() {
		// Returns the stored list itself, or null if it was never set.
		return players;
	}

	public void setPlayers(List<Player> players) {
		this.players = players;
	}

	public UserAccountAddress getAddress() {
		return address;
	}

	public void setAddress(UserAccountAddress address) {
		this.address = address;
	}

	public UserAccountNetworks getNetworks() {
		return networks;
	}

	public void setNetworks(UserAccountNetworks networks) {
		this.networks = networks;
	}

	public boolean isGuest() {
		// Putting the constant first makes a null id give false rather than throw.
		return GUEST_ID.equals(id);
	}
}
