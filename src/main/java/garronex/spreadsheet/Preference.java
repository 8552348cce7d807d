/*
 * Shows the settings screen from the preference XML and gives four list settings a change listener
 * that puts the chosen value into the setting's summary. The two text-style settings each have
 * their own listener, which updates its own field. The two color settings share one listener,
 * which updates whichever setting it is called for.
 */
package garronex.spreadsheet;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import garronex.core.spreadsheet.R;

public class Preference extends PreferenceActivity {

	ListPreference preference_value_text_style;
	ListPreference preference_label_text_style;
	ListPreference preference_label_text_color;
	ListPreference preference_value_text_color;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);

		// findPreference returns null for a key missing from the XML, and the next call would then
		// throw NullPointerException.
		preference_value_text_style = (ListPreference)findPreference("preference_value_text_style");
		preference_value_text_style.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(
					android.preference.Preference arg0,
					Object arg1) {

				String entry = "";
				// The new value is looked up among the display entries. When no entry equals it,
				// the summary becomes an empty string, so values that differ from their entries
				// leave a blank summary.
				String List[] = getResources().getStringArray(R.array.preference_text_style_entries);
				for(int i = 0; i < List.length; i++){
					if(List[i].equals(arg1)){
						entry = List[i];

						break;
					}
				}
				//第二引数のString型がユーザーのクリックした要素
				preference_value_text_style.setSummary(entry); //選択したものを表示する
				// Returning true lets the new value be stored.
				return true;
			}
		});

		preference_label_text_style    = (ListPreference)findPreference("preference_label_text_style");
		preference_label_text_style.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(
					android.preference.Preference arg0,
					Object arg1) {
				String entry = "";
				String List[] = getResources().getStringArray(R.array.preference_text_style_entries);
				for(int i = 0; i < List.length; i++){
					if(List[i].equals(arg1)){
						entry = List[i];

						break;
					}
				}
				//第二引数のString型がユーザーのクリックした要素
				preference_label_text_style.setSummary(entry); //選択したものを表示する
				return true;
			}
		});

		preference_label_text_color    = (ListPreference)findPreference("preference_label_text_color");
		preference_label_text_color.setOnPreferenceChangeListener(new android.preference.Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(
					android.preference.Preference arg0,
					Object arg1) {
				String entry = "";
				String List[] = getResources().getStringArray(R.array.preference_color_entries);
				for(int i = 0; i < List.length; i++){
					if(List[i].equals(arg1)){
						entry = List[i];

						break;
					}
				}
				//第二引数のString型がユーザーのクリックした要素
				arg0.setSummary(entry); //選択したものを表示する
				return true;
			}
		});

		preference_value_text_color    = (ListPreference)findPreference("preference_value_text_color");
		preference_value_text_color.setOnPreferenceChangeListener(preference_label_text_color.getOnPreferenceChangeListener());

	}

}
