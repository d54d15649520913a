/*
 * Holds one match as plain mutable state: the kick-off time as a Joda DateTime, the two team
 * names, and the final and half-time scores as text, filled through setters and read back through
 * getters. No field is checked or defaulted, so each getter gives null until its setter has run.
 */
package de.lorvara.app.spieltage;

import org.joda.time.DateTime;

/**
 * One match of a matchday.
 */
public class MatchdayItem {

	private DateTime date;
	private String homeTeam;
	private String awayTeam;
	private String result;
	private String halftime;

	public DateTime getDate() {
		return date;
	}

	public void setDate(DateTime date) {
		this.date = date;
	}

	public String getHomeTeam() {
		return homeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}

	public String getAwayTeam() {
		return awayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getHalftime() {
		return halftime;
	}

	public void setHalftime(String halftime) {
		this.halftime = halftime;
	}
}
