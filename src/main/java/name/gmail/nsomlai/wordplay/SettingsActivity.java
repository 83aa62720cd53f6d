/*
 * Shows settings and picks the preference layout by the installing store: one for Amazon, one for
 * Google Play, and a third for any other or unknown installer.
 */
package name.gmail.nsomlai.wordplay;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String installer = getPackageManager().getInstallerPackageName(getPackageName());
		if(installer!=null && installer.equals("com.amazon.venezia"))
			addPreferencesFromResource(R.xml.prefs_amazon);
		else if(installer!=null && installer.equals("com.android.vending"))
			addPreferencesFromResource(R.xml.prefs);
		else 
			addPreferencesFromResource(R.xml.prefs_norating);
	}
}
