package com.gi.pushlibrary.registration;

import android.content.Context;
import android.content.SharedPreferences;

import com.gi.androidutilities.logging.Logger;
import com.gi.prefs.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/** Class to handle push notification registration device */
public class TeamRegistration extends RegistrationData {
	
	private List<Team> teams;
	private boolean teamsEnabled;

	/**
	 * Constructor
	 * 
	 * @param settings Settings for the push to react
	 * @param uid DeviceID
	 * @param timeZoneId Time ID
	 * @param isoCode Language code
	 * @param firmware Operative system info
	 * @param model Device info
	 * @param registrationId C2Dm registration id
	 * @param versionId Version id
	 * @param senderMail GooglePlay Sender mail (sender mail presented to the user)
	 * @param senderId GooglePlay Sender id: GoogleAPI project number of the app
	 * @param teams List of registration teams
	 * @param enablePush Is enabled push ?
	 * @param teamsEnabled Is enabled team filter ?
	 */
    public TeamRegistration(
    		PushSettings settings,
    		String uid,
    		String timeZoneId,
    		String isoCode,
    		String firmware,
    		String model,
    		String registrationId,
    		String versionId,
    		String senderMail,
    		String senderId,
    		List<Team> teams,
    		boolean enablePush,
    		boolean teamsEnabled) {
    	super(settings, uid, timeZoneId, isoCode, firmware, model, registrationId, versionId, senderMail, senderId, enablePush);
		this.teams = teams;
		this.teamsEnabled = teamsEnabled;
	}

	/**
	 * Constructs the parent state without teams; since load is overridden, the super constructor's
	 * load call only loads teams without forcing a reload.
	 */
	public TeamRegistration(Context context) {
    	super(context);
    	// This second pass runs after the subclass fields are initialized.
    	loadTeams(context, false);
    }

	@Override
	public String buildRegisterUrl(Context context) {
		return super.buildRegisterUrl(context);
	}

	@Override
	public void save(Context context) {
		super.save(context);

		Logger.verbose("Save", "Save To Preferences");
		// Stores team ids as "a_b_c", which loadTeams splits on "_".
		Preferences.putString(context, "preference_c2dm", "tokens", buildTeamsString());
		saveTeams(context);
		// hasTokens tells loadTeams whether there are teams to restore.
		Preferences.putBoolean(context, "preference_c2dm", "hasTokens", teams != null && !teams.isEmpty());
	}

	@Override
	public void load(Context context) {
		// Forces the parent load before teams; without it the base fields would stay unset when
		// TeamRegistration(context) is used.
		loadTeams(context, true);
	}

	/**
	 * Generate body with the data to send, including all information from Preferences
	 * 
	 * @param context Context
	 * @return Body to be added in the post regiter request
	 */
	@Override
	public String buildRegisterBody(Context context) {
		StringBuilder urlBuilder = new StringBuilder(super.buildRegisterBody(context));

		String teamFilter = findTeamFilter(context);

		// teams=_ para enviar sin teams
		if (teamFilter != null) {
			// The filter format is "teamId-key" joined by commas, e.g. "7-news,7-goals".
			urlBuilder.append("&teams=" + teamFilter);
		} else {
			// "_" tells the server that no team filter applies.
			urlBuilder.append("&teams=_");
		}

		return urlBuilder.toString();
    }

	/**
	 * Generate the url from Preferences to be directed
	 * 
	 * @return Generated url
	 */
	@Override
	public String buildUnregisterUrl() {
		return super.buildUnregisterUrl();
	}

	/** Load team preferences */
	public void loadTeams(Context context, boolean forceRegistration) {

		if (forceRegistration) {
			super.load(context);
		}

		if (Preferences.getBoolean(context, "preference_c2dm", "hasTokens")) {

			String tokens = Preferences.getString(context, "preference_c2dm", "tokens");

			if (tokens != null && ! tokens.equals(Preferences.defaultString)) {

				// Separators are stripped before splitting, so ids never contain "/".
				tokens = tokens.replace(File.separator, "");

				List<String> tokensList = Arrays.asList(tokens.split("_"));
				teams	= new ArrayList<Team>();

				for (String teamId : tokensList) {
					String preferenceName = Preferences.getString(context, "preference_c2dm", teamId);

					teams.add(new Team(teamId, preferenceName));
				}
			} else {
				// A saved team flag with no stored tokens marks the registration as unregistered.
				registered = false;
			}

		}
	}

	/** Build teams string */
	private String buildTeamsString() {

		StringBuilder params = new StringBuilder();

		if (teams != null && teams.size() > 0) {

			params.append(teams.get(0).getId());

			for (int i = 1; i < teams.size(); i++) {
				params.append("_" + teams.get(i).getId());
			}
		}

		return params.toString();
	}

	/** Save teams to preferences file */
	private void saveTeams(Context context) {
		if (teams != null) {

			for (Team team : teams) {
				Preferences.putString(context, "preference_c2dm", team.getId(), team.getPreferenceName());
			}

		}
	}

	/** Find filter */
	private String findTeamFilter(Context context) {

		String filter = null;

		if (teams != null) {

			try {
				for (Team team : teams) {

					// Teams with no preference file name add nothing to the filter.
					if (team.getPreferenceName() != null && ! team.getPreferenceName().equals("")) {

						Map<String, ?> categories;

						SharedPreferences prefs = context.getSharedPreferences(team.getPreferenceName(), Context.MODE_PRIVATE);
						categories = prefs.getAll();

						Set<? extends Entry<String, ?>> categoriesSet = categories.entrySet();

						for (Entry<String, ?> category : categoriesSet) {

							String key = category.getKey();
							Object value = category.getValue();

							// Only keys whose stored value is Boolean true take part; other types
							// are ignored.
							if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
								if (filter == null) {
									filter = team.getId() + "-" + key;
								} else {
									filter += "," + team.getId() + "-" + key;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return filter;
	}

}
