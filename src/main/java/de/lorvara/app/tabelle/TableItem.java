/*
 * Holds one row of the league table as plain mutable state: the team's position, name, matches
 * played and points as ints, and its goals as a single string, set and read through accessors.
 * Unset ints read as 0 and unset strings as null.
 */
package de.lorvara.app.tabelle;

/**
 * One team's row of the league table.
 */
public class TableItem {

	private int position;
	private String teamName;
	private int matchesPlayed;
	private String goals;
	private int points;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getMatchesPlayed() {
		return matchesPlayed;
	}

	public void setMatchesPlayed(int matchesPlayed) {
		this.matchesPlayed = matchesPlayed;
	}

	public String getGoals() {
		return goals;
	}

	public void setGoals(String goals) {
		this.goals = goals;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
